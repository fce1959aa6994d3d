package com.solmeno.id3.ui.base

import androidx.databinding.BaseObservable

/**
 * Base of the screens' and rows' view models. Bindings watch a model itself (property id 0 means
 * "everything changed") and the Observable* fields it holds; a binding takes its model as
 * variable 1.
 */
open class BaseXmlModel : BaseObservable()
