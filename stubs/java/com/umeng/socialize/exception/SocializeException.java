// Stands in for Umeng social's SocializeException: a failed social sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
