// Stand-in for xUtils 2's RequestParams (no registry serves xUtils), written from this app's callers:
// named body parameters, text or file. HttpHandler sends them form-encoded (UTF-8), on the query
// string for GET, or as multipart/form-data once a file part is present.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String> names = new ArrayList<String>();
	/** String or File, in the order added. */
	private final List<Object> values = new ArrayList<Object>();
	private boolean hasFile;

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
		hasFile = true;
	}

	boolean isMultipart() {
		return hasFile;
	}

	/** name=value&... in UTF-8; a null value is sent as the bare name. */
	String formEncoded() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(names.get(i), "UTF-8"));
			if (values.get(i) != null) {
				sb.append('=').append(URLEncoder.encode(String.valueOf(values.get(i)), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** Writes the parts as multipart/form-data with the given boundary. */
	void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (value instanceof File) {
				head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream");
			}
			head.append("\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else if (value != null) {
				out.write(((String) value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
