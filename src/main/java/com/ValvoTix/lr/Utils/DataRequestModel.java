/*
 * Declares a listener type that reports a named request's success or failure with a message.
 */
package com.ValvoTix.lr.Utils;

public class DataRequestModel {

    /**
     * This is a non-static inner class, so each subclass instance needs an enclosing
     * DataRequestModel instance.
     */
    public abstract class OnListener {

        public abstract void OnDataRequestSuccess(DataRequestModel request_model, String request_name, String msg);

        public abstract void OnDataRequestFail(DataRequestModel request_model, String request_name, String msg);
    }
}
