/*
 * A single public field, with no methods or checks.
 */
package com.tencent.weiyun.data;

/**
 * The id the server gave a new post.
 */
public class ResponseData {
    public String id;
}
