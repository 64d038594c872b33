/*
 * Adapts the public request interface onto the internal request type. BuilderImpl gathers zone,
 * test mode, keywords, placement type and custom parameters, and getPwAdRequest hands itself to
 * the private constructor, which copies each value into a new request. The builder's setters copy
 * incoming collections and replace null with an empty one, and its getters return read-only views.
 * Location tracking is reported as off on both types, and its setter ignores its argument.
 */
package com.dorvofen.advertising.internal;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.internal.adview.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple pojo class that is used to minimally lock the
 * internal request fields out of the public api.
 *
 */
@Deprecated
public final class AdRequestImpl extends AdRequest implements PwAdRequest
{
	/**
	 * Starts empty so a request made from a zone alone returns an empty map rather than null.
	 */
	private Map<String, String> customParameters = Collections.emptyMap();

	private AdRequestImpl(PwAdRequest.Builder builder) {
		super(builder.getZone());
		setTestMode(builder.isTestMode());
		setKeywords(builder.getKeywords());
		// The builder's enum is converted by Utils.getVideoType into the base class's stored form;
		// getPlacementType converts it back the same way.
		setVideoPlacementType(Utils.getVideoType(builder.getPlacementType()));
		// Keeps the builder's read-only view. Because the builder's setter swaps in a new map
		// instead of changing the old one, later builder calls leave this request's parameters
		// unchanged.
		customParameters = builder.getCustomParameters();
	}

	private AdRequestImpl(String zone) {
		super(zone);
	}

	public static AdRequestImpl getInstance(String zone) {
		return new AdRequestImpl(zone);
	}

	@Override
	public boolean isLocationTrackingEnabled() {
		// Location tracking is disabled but is still a property in PwAdRequest
		return false;
	}

	@Override
	public Map<String, String> getCustomParameters() {
		return customParameters;
	}

	@Override
	public PwAdRequest.PlacementType getPlacementType() {
		return Utils.getVideoType(getVideoPlacementType());
	}

	public static final class BuilderImpl implements PwAdRequest.Builder {

		private String zone;
		private boolean isTestMode = false;
		private List<String> keywords = Collections.emptyList();
		private PwAdRequest.PlacementType placementType = null;
		private Map<String, String> customParameters = Collections.emptyMap();

		public BuilderImpl(String zone){
			this.zone = zone;
		}

		@Override
		public PwAdRequest getPwAdRequest() {
			return new AdRequestImpl(this);
		}

		@Override
		public String getZone() {
			return zone;
		}

		@Override
		public Map<String, String> getCustomParameters() {
			return Collections.unmodifiableMap(customParameters);
		}

		@Override
		public PwAdRequest.Builder setCustomParameters(Map<String, String> customParameters) {
			if (customParameters == null) {
				this.customParameters = Collections.emptyMap();
			} else {
				// Copies the map so later changes by the caller do not reach the builder.
				this.customParameters = new HashMap<>(customParameters);
			}
			return this;
		}

		@Override
		public boolean isLocationTrackingEnabled() {
			// Location tracking is disabled but is still a property in PwAdRequest
			return false;
		}

		@Override
		public PwAdRequest.Builder setLocationTrackingEnabled(boolean locationTrackingEnabled) {
			// location tracking is not supported; the value is ignored
			return this;
		}

		@Override
		public boolean isTestMode() {
			return isTestMode;
		}

		@Override
		public PwAdRequest.Builder setTestMode(boolean testMode) {
			this.isTestMode = testMode;
			return this;
		}

		@Override
		public List<String> getKeywords() {
			return Collections.unmodifiableList(keywords);
		}

		@Override
		public PwAdRequest.Builder setKeywords(List<String> keywords) {
			if (keywords == null) {
				this.keywords = Collections.emptyList();
			} else {
				// Copies the list for the same reason; null becomes an empty list, so getKeywords
				// never returns null.
				this.keywords = new ArrayList<>(keywords);
			}
			return this;
		}

		@Override
		public PwAdRequest.PlacementType getPlacementType() {
			return placementType;
		}

		@Override
		public PwAdRequest.Builder setPlacementType(PwAdRequest.PlacementType placementType) {
			this.placementType = placementType;
			return this;
		}
	}
}
