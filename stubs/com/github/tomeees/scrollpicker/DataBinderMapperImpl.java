/*
 * Stand-in for the data binding mapper of the ScrollPicker library
 * (com.github.tomeees.scrollpicker), which is not served here. The stand-in ScrollPicker has no
 * binding layouts or binding ids of its own, so it answers as the base adapters mapper does.
 */
package com.github.tomeees.scrollpicker;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
