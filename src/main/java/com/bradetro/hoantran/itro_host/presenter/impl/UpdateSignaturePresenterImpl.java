/*
 * Runs two network calls for an UpdateSignatureView: fetching the hostel list, and uploading a
 * signature bitmap against a list of ids. Each call runs on the RxJava io scheduler, and its
 * result is delivered on the Android main thread, where the view is told of success or failure.
 * Only status 1 counts as success here; any other status, and any error, goes to the view's fail
 * callback.
 */
package com.bradetro.hoantran.itro_host.presenter.impl;

import android.graphics.Bitmap;
import android.util.Log;

import com.bradetro.hoantran.itro_host.base.BasePresenterImpl;
import com.bradetro.hoantran.itro_host.model.Hostel;
import com.bradetro.hoantran.itro_host.network.BaseResponse;
import com.bradetro.hoantran.itro_host.network.NetworkModule;
import com.bradetro.hoantran.itro_host.presenter.UpdateSignaturePresenter;
import com.bradetro.hoantran.itro_host.ui.fragment.UpdateSignatureView;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UpdateSignaturePresenterImpl extends BasePresenterImpl<UpdateSignatureView> implements UpdateSignaturePresenter {
    public UpdateSignaturePresenterImpl(UpdateSignatureView view) {
        super(view);
    }

    @Override
    public void updateSignature(ArrayList<Integer> ids, Bitmap bitmap) {
        // Stays null when no bitmap is given, and that null part is then passed to updateSignature
        // as is.
        MultipartBody.Part imagePart = null;
        if (bitmap != null) {
            // The image is staged in the cache directory under the fixed name myImage, so each
            // call overwrites the file left by the previous one.
            File f = new File(getView().gContext().getCacheDir(), "myImage");
            try {
                f.createNewFile();

//Convert bitmap to byte array
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG at maximum quality, and the whole image is held in
                // memory as bytes before being written.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
                FileOutputStream fos = null;
                // Write failures are only printed. The code still goes on to build the upload part
                // from the file, whatever it holds.
                try {
                    fos = new FileOutputStream(f);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The form field name signature and the file's name become the multipart part's name
            // and filename.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), f);
            imagePart =
                    MultipartBody.Part.createFormData("signature", f.getName(), reqFile);
        }
        // Network work runs on the io scheduler and the observer runs on the main thread, so
        // onNext and onError can call the view directly.
        NetworkModule.getService().updateSignature(ids, imagePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<JsonObject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<JsonObject> response) {
                        Log.d("CreateContract", "onNext: " + response.getStatus());
                        // Unlike BaseObserver, which accepts any positive status, only exactly 1
                        // counts as success here; e.g. status 2 calls onUpdateFail.
                        if (response.getStatus() == 1) {
                            getView().onUpdateSuccess();
                        } else {
                            getView().onUpdateFail();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        Log.d("CreateContract", "onError: " + e);
                        getView().onUpdateFail();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void callApiGetListHostel() {
        NetworkModule.getService().hostelList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<Hostel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<List<Hostel>> response) {
                        // Same status rule: 1 hands the list to the view, while any other status
                        // or any error reports failure.
                        if (response.getStatus() == 1) {
                            getView().onGetHostels(response.getData());
                        } else {
                            getView().onGetHostelsFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("Analyst", "onError: " + e);
                        getView().onGetHostelsFail();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
