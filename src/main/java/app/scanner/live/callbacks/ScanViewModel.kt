/*
 * Holds the scanning screen's shared state: LiveData for the scan state and for each kind of
 * detection, a scanning flag and the feature store whose scan type string is compared against
 * CodeType names.
 */
package app.scanner.live.callbacks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.dao.FeatureStore
import app.scanner.detection.DetectionResult
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.text.FirebaseVisionText.TextBlock

class ScanViewModel(application: Application, val store: FeatureStore) : AndroidViewModel(application) {

    var contactNumberOrCode = ""
    var scanning = false
    val state: MutableLiveData<ScanState> = MutableLiveData()
    val barcodeResult: MutableLiveData<FirebaseVisionBarcode> = MutableLiveData()
    val numberBlocks: MutableLiveData<List<TextBlock>> = MutableLiveData()
    val resultField: MutableLiveData<DetectionResult> = MutableLiveData()

    /**
     * Assigns through LiveData.setValue, so it must be called on the main thread.
     */
    fun setState(newState: ScanState) {
        state.value = newState
    }

    enum class ScanState {
        NOT_STARTED, DETECTING, LOADING, DETECTED
    }

    enum class CodeType {
        BARCODE, NUMBER_CODE
    }
}
