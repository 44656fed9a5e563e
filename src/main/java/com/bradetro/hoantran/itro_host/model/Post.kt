/*
 * Maps a room listing from JSON. It covers the hostel it belongs to, its text and kind, a single
 * price or a price range, and its location as address text, ward, district and province ids with
 * their names, and coordinates. It also holds images and videos, the poster's details, the
 * wishlist flag and a share link. Media is nested here for the post's pictures, and selected sits
 * beside the parsed fields without any JSON annotation.
 */
package com.bradetro.hoantran.itro_host.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A room listing of the room finder. selected is the local check mark of the list of posts.
 */
class Post : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("hostel_id")
    @Expose
    var hostelId: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    /**
     * This is the single price, while priceMin and priceMax below hold a range; any of the three
     * may be null.
     */
    @SerializedName("price")
    @Expose
    var price: Long? = null

    @SerializedName("price_min")
    @Expose
    var priceMin: Long? = null

    @SerializedName("price_max")
    @Expose
    var priceMax: Long? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Location ids are strings, as in District.districtid, and each id is followed by its display
     * name in the next field.
     */
    @SerializedName("ward_id")
    @Expose
    var wardId: String? = null

    @SerializedName("ward_name")
    @Expose
    var wardName: String? = null

    @SerializedName("district_id")
    @Expose
    var districtId: String? = null

    @SerializedName("district_name")
    @Expose
    var districtName: String? = null

    @SerializedName("province_id")
    @Expose
    var provinceId: String? = null

    @SerializedName("province_name")
    @Expose
    var provinceName: String? = null

    /**
     * Coordinates are Doubles and stay null when the JSON gives none.
     */
    @SerializedName("lat")
    @Expose
    var lat: Double? = null

    @SerializedName("lng")
    @Expose
    var lng: Double? = null

    @SerializedName("medias")
    @Expose
    var medias: List<Media>? = null

    @SerializedName("videos")
    @Expose
    var videos: List<Video>? = null

    /**
     * The poster's name, picture and phone come as flat text fields rather than as a nested user
     * object.
     */
    @SerializedName("user_post")
    @Expose
    var userPost: String? = null

    @SerializedName("user_post_image")
    @Expose
    var userPostImage: String? = null

    @SerializedName("user_post_phone")
    @Expose
    var userPostPhone: String? = null

    /**
     * Typed Boolean? so that a missing key stays null, which is distinct from false.
     */
    @SerializedName("is_wishlist")
    @Expose
    var isWishlist: Boolean? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("dynamic_link")
    @Expose
    var dynamicLink: String? = null

    var selected: Boolean = false

    /**
     * An image or video of the post: a server URL, or a local path for one not uploaded yet.
     */
    class Media(
        @SerializedName("media")
        @Expose
        var media: String? = null
    ) : Serializable {
        /**
         * This is set apart from the constructor, so Media(path) leaves id null.
         */
        @SerializedName("id")
        @Expose
        var id: Int? = null
    }
}
