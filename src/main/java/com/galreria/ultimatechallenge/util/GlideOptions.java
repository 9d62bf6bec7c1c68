package com.galreria.ultimatechallenge.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options of the generated API; GlideRequests keeps its stored options in this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
