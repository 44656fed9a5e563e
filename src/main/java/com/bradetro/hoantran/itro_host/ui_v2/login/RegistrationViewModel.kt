/*
 * Registers a user by building a multipart request from the form fields and an optional avatar,
 * then sending it once the Firebase instance id token is available. The avatar comes from a file
 * path when one is given; otherwise a bitmap is compressed to JPEG and written to a cache file.
 * The network call runs only inside the token callback, so register returns before anything is
 * sent. loadingStatus is switched on and off around the call. On success the user data is saved to
 * preferences and registerSuccess is posted; failures go to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Data
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.observeOnMain
import com.google.firebase.iid.FirebaseInstanceId

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RegistrationViewModel: BaseViewModel() {
    /**
     * Only ever set to true, after a successful response. Failures are reported through
     * resolveError and do not touch this value.
     */
    var registerSuccess = MutableLiveData<Boolean>()

    fun register(
        image: String?,
        imageBitmap: Bitmap?,
        name: String, phone: String, type: Int?, email: String?, regions: ArrayList<String>,
        password: String, facebookId: String?, zaloId: String?
    ) {
        Log.d("Minh", image.toString())
        Log.d("Minh1", imageBitmap.toString())
        var avatar: MultipartBody.Part? = null

        // A non-empty path wins even when a bitmap is also passed. With neither, avatar stays null
        // and is passed to register as null.
        if (image != null && image.isNotEmpty()) {

            val f = File(image)
            val avatarRQBody = f.asRequestBody("image/*".toMediaTypeOrNull())

            avatar = MultipartBody.Part.createFormData("avatar", f.name, avatarRQBody)
        } else if (imageBitmap != null) {
            // The cache file always has the same name, so each bitmap registration overwrites the
            // previous one.
            val f = File(App.applicationContext()?.cacheDir, "myImage")
            try {
                f.createNewFile()
                //Convert bitmap to byte array
                val bos = ByteArrayOutputStream()
                // The image is compressed in memory at quality 100 and only then written out in
                // one call.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                val bitmapdata = bos.toByteArray()
                //write the bytes in file
                try {
                    val fos = FileOutputStream(f)
                    fos.write(bitmapdata)
                    fos.flush()
                    fos.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

            val avatarRQBody = f.asRequestBody("image/*".toMediaTypeOrNull())

            avatar = MultipartBody.Part.createFormData("avatar", f.name, avatarRQBody)
        }

        // Each parameter is shadowed by its RequestBody form under the same name. The optional
        // fields stay null when their input is null.
        val name = name.toRequestBody()
        val phone = phone.toRequestBody()
        // Calling toString on a null Int gives the text "null", so a missing type is still sent.
        val target = type.toString().toRequestBody()
        val email = if (email == null) null else email.toString().toRequestBody()
        val password = password.toRequestBody()
        val zaloId =
            if (zaloId != null) zaloId.toString().toRequestBody() else null
        val facebookId = if (facebookId == null) null else facebookId.toString().toRequestBody()
        val from = "1".toRequestBody()
        // branch is "0" only when the running package name matches exactly; otherwise it is null.
        val branch = if (App.applicationContext().packageName == "com.bradetro.hoantran.itro_host") "0".toRequestBody() else null
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful()) {
                    Log.w("Lan", "getInstanceId failed", task.exception)
                    // If the instance id lookup fails, no request is sent; loading is cleared and
                    // an error is posted instead.
                    loadingStatus.postValue(false)
                    resolveError(103, task.exception?.message)
                    return@addOnCompleteListener
                }

                // Get new Instance ID token
                var token = task.result?.token
                // An empty token is replaced by a placeholder value
                if (token?.length == 0) {
                    token = "null123456"
                }

                Log.d("Lan", "login: $token")
                // If task.result is null, token is null and toString turns it into the text
                // "null".
                val fcmToken = token.toString().toRequestBody()
                val platform = "ANDROID".toRequestBody()
                // If getService() returns null, the safe-call chain stops here: nothing is sent
                // and loadingStatus is never set.
                NetworkModule.getService()?.
                    register(avatar, name, phone, target, email, regions, password, facebookId, zaloId, fcmToken, platform, from, branch)
                    ?.observeOnMain()
                    ?.doOnSubscribe {
                        loadingStatus.postValue(true)
                    }
                    ?.doOnNext {
                        loadingStatus.postValue(false)
                    }
                    ?.doOnError {
                        loadingStatus.postValue(false)
                    }
                    ?.subscribe(object : BaseObserver<Data>() {
                        override fun success(data: Data) {
                            // The user data is stored before success is posted, so observers
                            // reacting to registerSuccess can read it.
                            PrefUtil.saveDataUser(data, App.applicationContext())
                            registerSuccess.postValue(true)
                        }

                        override fun failure(status: Int, message: String) {
                            resolveError(status, message)
                        }

                        override fun onComplete() {}

                    } )

            }



    }
}
