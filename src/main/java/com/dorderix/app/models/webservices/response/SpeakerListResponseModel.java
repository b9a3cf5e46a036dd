/*
 * Carries an array of Speaker objects, passed unchanged to the ApiResponse superclass constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Speaker;

public class SpeakerListResponseModel extends ApiResponse<Speaker[]> {

	public SpeakerListResponseModel(final Speaker[] speakers) {
		super(speakers);
	}
}
