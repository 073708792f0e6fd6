// Stands in for the QQ open SDK's error answer.
package com.tencent.tauth;

public class UiError {
}
