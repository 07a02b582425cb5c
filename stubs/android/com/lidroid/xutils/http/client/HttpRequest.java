// Stand-in for xUtils 2's HttpRequest (no registry serves xUtils), written from this app's callers:
// only its nested HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
