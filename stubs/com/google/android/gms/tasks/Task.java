// Stand-in for Play services' Task: the result (or failure) of an asynchronous call.
package com.google.android.gms.tasks;

/**
 * The stand-in tasks are complete when handed out (see Tasks); listeners are called on the main
 * looper.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
