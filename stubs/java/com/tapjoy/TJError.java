/*
 * Stand-in for the Tapjoy SDK's TJError: the message of a failed request.
 */
package com.tapjoy;

public class TJError {
    public String message;
}
