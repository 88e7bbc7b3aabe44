/*
 * Pairs a MIME type with the name of a FileIntent static method that builds the intent.
 */
package com.tencent.weiyungallery.modules.openin;

public class FileIntentSpec {
    public String mimeType;
    public String generatorMethod;

    public FileIntentSpec(final String mimeType, final String generatorMethod) {
        this.mimeType = mimeType;
        this.generatorMethod = generatorMethod;
    }
}
