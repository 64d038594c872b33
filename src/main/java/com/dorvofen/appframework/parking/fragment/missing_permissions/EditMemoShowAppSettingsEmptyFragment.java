package com.dorvofen.appframework.parking.fragment.missing_permissions;

import com.dorvofen.appframework.parking.R;

/**
 * Stands in for the memo editor while its permission is refused for good.
 */
public class EditMemoShowAppSettingsEmptyFragment extends AppSettingsEmptyFragment {

    @Override
    public int getTitleResource() {
        return R.string.appframe__parking__memo;
    }
}
