// Stand-in for the Play Core SDK (in-app updates), which no registry serves here.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
