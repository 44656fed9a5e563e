// Stand-in for the esafirm image picker (com.esafirm.imagepicker), which the registry does not serve: when the
// picker returns (the stand-in always returns once the user has picked).
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    NONE, ALL, CAMERA_ONLY, GALLERY_ONLY
}
