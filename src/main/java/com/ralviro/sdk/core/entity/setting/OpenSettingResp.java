/*
 * Result type with no fields or methods, so its instances carry no data.
 */
package com.ralviro.sdk.core.entity.setting;

public class OpenSettingResp {
}
