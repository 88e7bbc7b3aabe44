/*
 * Enumerates token-map keys, each holding a fixed integer code from its constructor.
 */
package com.tencent.wns.data.protocol;

public enum TokenMapKey {
    TOKEN_MAP_OPENID_KEY(1), TOKEN_MAP_LOGIN_TYPE_KEY(2);

    TokenMapKey(int value) {
        this.value = value;
    }

    int value;
}
