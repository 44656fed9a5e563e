/*
 * Presenter contract for loading the hostel list and for uploading a signature image for a set of
 * ids.
 */
package com.bradetro.hoantran.itro_host.presenter;

import android.graphics.Bitmap;

import com.bradetro.hoantran.itro_host.base.BasePresenter;

import java.util.ArrayList;

public interface UpdateSignaturePresenter extends BasePresenter {
    void callApiGetListHostel();
    void updateSignature(ArrayList<Integer> ids, Bitmap bitmap);
}
