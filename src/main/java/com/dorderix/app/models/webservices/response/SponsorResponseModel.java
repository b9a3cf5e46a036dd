/*
 * The payload is an array of SponsorWrapper, each holding a title and a Sponsor list, passed to
 * ApiResponse.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.wrapper.SponsorWrapper;

public class SponsorResponseModel extends ApiResponse<SponsorWrapper[]> {

	public SponsorResponseModel(SponsorWrapper[] sponsorWrapperList) {
		super(sponsorWrapperList);
	}
}
