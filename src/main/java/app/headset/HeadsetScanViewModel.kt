package app.headset

import androidx.lifecycle.ViewModel
import app.scan.ScanController

/** View model over the scan controller for the headset list; the factory's kind 1. */
class HeadsetScanViewModel(@JvmField val scanController: ScanController) : ViewModel()
