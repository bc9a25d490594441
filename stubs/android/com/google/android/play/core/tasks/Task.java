// Stand-in for the Play Core SDK (in-app updates), which no registry serves here.
// Only the members the app uses. Listeners are called right away when the task is complete.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);
}
