// Plain stand-in for the carrier one-tap sign-in SDK under obfuscated names (com.cmic.sso.sdk), a
// sign-in service that no registry serves and that is not rebuilt: the builder of the auth page's look; the page is
// never shown here, so the choices are taken and not kept.
package com.cmic.sso.sdk.a_2;

import android.view.View;

import com.cmic.sso.sdk.b.c_2;

/**
 * Each method ignores its arguments and returns this, and a() hands back a new b_2 that carries
 * none of them, whereas the SDK's builder applies each choice to the look of the auth page it
 * builds.
 */
public class a_3 {

	public a_3 a(int statusBarColor, boolean lightStatusBar) {
		return this;
	}

	public a_3 a(View authContentView) {
		return this;
	}

	public a_3 a(int numberSize) {
		return this;
	}

	public a_3 b(int numberColor) {
		return this;
	}

	public a_3 c(int numberOffsetX) {
		return this;
	}

	public a_3 d(int numberOffsetY) {
		return this;
	}

	public a_3 a(String loginButtonText) {
		return this;
	}

	public a_3 e(int loginButtonTextColor) {
		return this;
	}

	public a_3 b(String loginButtonImage) {
		return this;
	}

	public a_3 a(String loginButtonText, int textColor, int textSize) {
		return this;
	}

	public a_3 f(int loginButtonOffsetY) {
		return this;
	}

	public a_3 a(int loginButtonWidth, int loginButtonHeight) {
		return this;
	}

	public a_3 b(int loginButtonMarginLeft, int loginButtonMarginRight) {
		return this;
	}

	public a_3 a(com.cmic.sso.sdk.b.b_2 backPressedListener) {
		return this;
	}

	public a_3 a(c_2 loginListener) {
		return this;
	}

	public a_3 c(String checkedImage) {
		return this;
	}

	public a_3 d(String uncheckedImage) {
		return this;
	}

	public a_3 a(String checkedImage, String uncheckedImage, int width, int height) {
		return this;
	}

	public a_3 a(boolean privacyChecked) {
		return this;
	}

	public a_3 a(String privacyText, String firstName, String firstUrl, String secondName, String secondUrl) {
		return this;
	}

	public a_3 a(int textSize, int baseColor, int linkColor, boolean gravityCenter) {
		return this;
	}

	public a_3 c(int baseColor, int linkColor) {
		return this;
	}

	public a_3 d(int marginLeft, int marginRight) {
		return this;
	}

	public a_3 g(int privacyOffsetY) {
		return this;
	}

	public a_3 h(int privacyOffsetYBottom) {
		return this;
	}

	public a_3 a(String enterAnimation, String exitAnimation) {
		return this;
	}

	public a_3 b(String enterAnimation, String exitAnimation) {
		return this;
	}

	public a_3 e(int windowWidth, int windowHeight) {
		return this;
	}

	public a_3 f(int windowX, int windowY) {
		return this;
	}

	public a_3 j(int themeId) {
		return this;
	}

	public a_3 i(int windowBottom) {
		return this;
	}

	public b_2 a() {
		return new b_2();
	}
}
