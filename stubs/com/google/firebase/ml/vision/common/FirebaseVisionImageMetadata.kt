// Stand-in for ML Kit's FirebaseVisionImageMetadata (ML Kit for Firebase is not served): a camera
// frame's size, format and rotation (in quarter turns clockwise that make it upright).
package com.google.firebase.ml.vision.common

class FirebaseVisionImageMetadata private constructor(
    val width: Int,
    val height: Int,
    val format: Int,
    val rotation: Int
) {

    class Builder {
        private var width = 0
        private var height = 0
        private var format = IMAGE_FORMAT_NV21
        private var rotation = 0

        fun setWidth(width: Int) = apply { this.width = width }
        fun setHeight(height: Int) = apply { this.height = height }
        fun setFormat(format: Int) = apply { this.format = format }
        fun setRotation(rotation: Int) = apply { this.rotation = rotation }
        fun build() = FirebaseVisionImageMetadata(width, height, format, rotation)
    }

    companion object {
        const val IMAGE_FORMAT_NV21 = 17
    }
}
