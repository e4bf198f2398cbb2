package app.scanner.core.detection.camera

import com.allatix.scanner.detection.camera.GraphicOverlay
import java.nio.ByteBuffer

/** Receives the camera's newest preview frame, NV21 of width x height, upright after rotation quarter turns. */
interface Processor {

    fun process(data: ByteBuffer, width: Int, height: Int, rotation: Int, graphicOverlay: GraphicOverlay)

    fun stop()
}
