package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Speaker;

/**
 * The payload is a Speaker array, passed straight to the superclass.
 */
public class SpeakerListResponseModel extends ApiResponse2<Speaker[]> {

	public SpeakerListResponseModel(final Speaker[] speakers) {
		super(speakers);
	}
}
