/*
 * Carries a List of TreeFile as its payload, forwarded as given to the ApiResponse superclass
 * constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.TreeFile;

import java.util.List;

public class FileboxResponseModel extends ApiResponse<List<TreeFile>> {

	public FileboxResponseModel(final List<TreeFile> files) {
		super(files);
	}
}
