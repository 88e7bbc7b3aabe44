/*
 * Lists token kinds, each carrying an integer tag read through getTokenType; EMPTY carries zero.
 */
package com.tencent.wns.data.protocol;

public enum TokenType {
    A2(0x40), SID(0x80), REFRESHTOKEN_QQ(0xE0), REFRESHTOKEN_WECHAT(0xC0), EMPTY(0x0);

    TokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public int getTokenType() {
        return tokenType;
    }

    int tokenType;
}
