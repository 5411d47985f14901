/*
 * Makes every request carry the session cookie held by the injected RestClient. GET requests also
 * carry a city query parameter whenever RestClient knows a city. It adds getForObject overloads
 * that fetch the body as a String and bind it with the injected Jackson ObjectMapper to a generic
 * TypeReference. The request factory asks RestClient for its cookie and city on each request, so
 * changes to either apply to the next call without rebuilding the template.
 */
package com.dranora.android.rest;

import android.util.Log;

import com.google.inject.Inject;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ImprovedRestTemplate extends RestTemplate {
	@Inject
	private RestClient cache;
	@Inject
	private ObjectMapper objectMapper;

	private static final String TAG = "ImprovedRestTemplate";

	public ImprovedRestTemplate() {
		super(true);
		// The anonymous factory reads the outer cache field only inside createRequest, so
		// injection has to finish before the first request, not before construction.
		this.setRequestFactory(new HttpComponentsClientHttpRequestFactory() {
					@Override
					public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
						ClientHttpRequest request;
						// GET requests are scoped to the current city, if one is known
						if (httpMethod == HttpMethod.GET && cache.getCity() != null) {
							try {
								// Appends the city id to an existing query with & or starts a
								// query with ?: with city id 7, .../rest/x?page=2 becomes
								// .../rest/x?page=2&city=7 and .../rest/user becomes
								// .../rest/user?city=7.
								request = super.createRequest(
										new URI(uri.toString() + (uri.getQuery() != null ? "&city=" : "?city=") +
												cache.getCity().getId().toString()),
										httpMethod);
							} catch (URISyntaxException e) {
								Log.e(TAG, "Malformed URL, will not execute request", e);
								// When the rebuilt URI cannot be parsed, null is returned to the
								// caller in place of a request.
								return null;
							}
						} else {
							request = super.createRequest(uri, httpMethod);
						}
						// The cookie is added for every HTTP method, not only GET, whenever
						// RestClient returns one.
						String cookie = cache.getCookie();
						if (cookie != null) {
							request.getHeaders().add("Cookie", cookie);
						}
						return request;
					}
		});
	}

	/**
	 * Wrapper for calling Jackson to convert JSON response to the given type.
	 * 
	 * Usage:
	 * 
	 * <pre>
	 * getForObject(url, new TypeReference&lt;List&lt;Entity&gt;&gt;() {
	 * }, params);
	 * </pre>
	 * 
	 * @return instance of given type
	 */
	public <T> T getForObject(String url, TypeReference<T> type, Object... urlVariables) throws RestClientException {
		// The body is read as text first so the TypeReference can carry full generic types such as
		// List<Comment>, which a Class argument cannot express; any Jackson failure is rethrown as
		// RestClientException so callers handle one exception type.
		String json = getForObject(url, String.class, urlVariables);

		try {
			return objectMapper.readValue(json, type);
		} catch (Exception e) {
			throw new RestClientException(e.getMessage(), e);
		}
	}

	/**
	 * Wrapper for calling Jackson to convert JSON response to the given type.
	 * 
	 * Usage:
	 * 
	 * <pre>
	 * getForObject(url, new TypeReference&lt;List&lt;Entity&gt;&gt;() {
	 * }, params);
	 * </pre>
	 * 
	 * @return instance of given type
	 */
	public <T> T getForObject(String url, TypeReference<T> type, Map<String, ?> urlVariables)
			throws RestClientException {
		String json = getForObject(url, String.class, urlVariables);

		try {
			return objectMapper.readValue(json, type);
		} catch (Exception e) {
			throw new RestClientException(e.getMessage(), e);
		}
	}

	/**
	 * Wrapper for calling Jackson to convert JSON response to the given type.
	 * 
	 * Usage:
	 * 
	 * <pre>
	 * getForObject(url, new TypeReference&lt;List&lt;Entity&gt;&gt;() {
	 * });
	 * </pre>
	 * 
	 * @return instance of given type
	 */
	public <T> T getForObject(URI url, TypeReference<T> type) throws RestClientException {
		String json = getForObject(url, String.class);

		try {
			return objectMapper.readValue(json, type);
		} catch (Exception e) {
			throw new RestClientException(e.getMessage(), e);
		}
	}
}
