// Stand-in for the host's LoginListener: answer of the sign-in screen, 1 = signed in.
package com.mivaro.service.ebuy.service.user;

public interface LoginListener {
	void onLoginResult(int loginResult);
}
