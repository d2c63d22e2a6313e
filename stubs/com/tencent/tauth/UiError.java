// Stands in for Tencent's open SDK class com.tencent.tauth.UiError (not served by any registry):
// the error a login attempt of the stand-in ends with.
package com.tencent.tauth;

public class UiError {
}
