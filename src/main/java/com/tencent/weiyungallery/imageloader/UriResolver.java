/*
 * Handles http and https URIs for the Graffito loader. Each accepted URI is opened as an
 * HttpSource download and cached under its full string.
 */
package com.tencent.weiyungallery.imageloader;

import android.net.Uri;

import corona.graffito.source.Key;
import corona.graffito.source.Resolver;
import corona.graffito.source.Source;
import corona.graffito.source.StringKey;
import corona.graffito.util.Options;

public class UriResolver extends Resolver {

	public UriResolver() {
		super();
	}

	@Override
	public boolean accept(Object target, Options requestExtra) {
		return acceptsUri((Uri) target, requestExtra);
	}

	@Override
	public Key getKey(Object target, int width, int height, Options requestExtra) {
		return createUriKey((Uri) target, width, height, requestExtra);
	}

	@Override
	public Source open(Object target, int width, int height,
			Options requestExtra) {
		return openUriSource((Uri) target, width, height, requestExtra);
	}

	/**
	 * The scheme match is case-sensitive, so HTTP is rejected, and a URI with no scheme returns
	 * false.
	 */
	public boolean acceptsUri(Uri uri, Options extra) {
		String scheme = uri.getScheme();
		return "http".equals(scheme) || "https".equals(scheme);
	}

	public Source openUriSource(Uri uri, int width, int height, Options extra) {
		return new HttpSource(uri);
	}

	/**
	 * Width, height and extras are ignored, so all sizes of one URI share a cache key.
	 */
	public Key createUriKey(Uri uri, int width, int height, Options extra) {
		return new StringKey(uri.toString());
	}
}
