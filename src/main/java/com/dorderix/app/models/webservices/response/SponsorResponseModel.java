package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.wrapper.SponsorWrapper;

/**
 * The payload is an array of SponsorWrapper groups, not of Sponsor objects directly.
 */
public class SponsorResponseModel extends ApiResponse2<SponsorWrapper[]> {

	public SponsorResponseModel(SponsorWrapper[] sponsorWrapperList) {
		super(sponsorWrapperList);
	}
}
