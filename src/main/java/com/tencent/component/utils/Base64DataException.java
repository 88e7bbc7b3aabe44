/*
 * Declares an IOException subtype with no added fields or constructors.
 */
package com.tencent.component.utils;

import java.io.IOException;

public class Base64DataException extends IOException
{
}
