/*
 * Loads the appointment list into LiveData; fetch calls back on an IO thread, hence postValue, and
 * a failure keeps the previous value.
 */
package com.meta.appointment.mv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.game.impl.net.MainApi
import com.meta.appointment.AppointmentBean

class AppointmentViewModule : ViewModel() {
    private val data = MutableLiveData<AppointmentBean>()
    val appointmentLiveData: LiveData<AppointmentBean>? get() = data

    fun refreshAppointment() = MainApi.fetch({ appointments() }) { if (it != null) data.postValue(it) }
}
