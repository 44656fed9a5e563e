/*
 * Plain holder for two strings that default to empty, not null; it carries no Gson annotations.
 */
package com.bradetro.hoantran.itro_host.model

//videoId, title
class VideoTutorial {
    var videoId = ""
    var title = ""
}
