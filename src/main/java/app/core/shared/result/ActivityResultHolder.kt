package app.core.shared.result

import androidx.lifecycle.MutableLiveData
import com.meta.pojos.ActivityResultBean

/** MainActivity's activity results and back presses, handed to the page that wants them. */
object ActivityResultHolder {
    private val result = MutableLiveData<ActivityResultBean>()
    private val back = MutableLiveData<String>()
    @Volatile
    private var intercept = false

    fun getResultLiveData(): MutableLiveData<ActivityResultBean> = result
    fun getBackLiveData(): MutableLiveData<String> = back
    fun hasBackIntercept(): Boolean = intercept
    fun setBackIntercept(intercept: Boolean) {
        this.intercept = intercept
    }
}
