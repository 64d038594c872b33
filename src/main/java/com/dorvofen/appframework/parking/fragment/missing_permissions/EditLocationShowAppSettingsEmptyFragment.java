package com.dorvofen.appframework.parking.fragment.missing_permissions;

import com.dorvofen.appframework.parking.R;

/**
 * Stands in for the location editor while its permission is refused for good.
 */
public class EditLocationShowAppSettingsEmptyFragment extends AppSettingsEmptyFragment {

    @Override
    public int getTitleResource() {
        return R.string.appframe__parking__location;
    }
}
