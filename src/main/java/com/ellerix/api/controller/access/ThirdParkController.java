/*
 * Accepts POSTs at /access/third-park, reads the whole request body through HttpRequestJsonTools
 * and replies with a standard success response. If reading the body throws IOException, the stack
 * trace is printed and an error response with code 500 is returned instead.
 */
package com.ellerix.api.controller.access;

import com.ellerix.commonbase.HttpRequestJsonTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/access")
public class ThirdParkController {
	
	@PostMapping("/third-park")
	public ObjectResponse order(HttpServletRequest request) {
		try {
			HttpRequestJsonTools.getRequestPostStr(request);
			
			return ResponseUtils.returnSuccessResponse();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ResponseUtils.returnErrorResponse("500");
	}
	
}
