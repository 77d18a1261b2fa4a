// Stand-in for the host's UserService: whether the customer is signed in, and who.
package com.mivaro.service.ebuy.service.user;

public interface UserService {

	boolean isLogin();

	String getCustNum();
}
