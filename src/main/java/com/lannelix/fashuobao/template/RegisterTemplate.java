/*
 * Registration template: register calls invokeApi only when the subclass's verifyPwd returns true,
 * and subclasses also supply the two password entries.
 */
package com.lannelix.fashuobao.template;

public abstract class RegisterTemplate {
	
	public final void register() {
		if(verifyPwd()) {
			invokeApi();
		}
	}

	protected abstract boolean verifyPwd();

	protected abstract void invokeApi();
	
	protected abstract String getPwd1();
	
	protected abstract String getPwd2();

}
