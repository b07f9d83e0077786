package com.coloros.lockassistant

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData of events: an observer gets the values set after it started observing, each once,
 * and never a value that was set before (a screen opened later does not see an old answer).
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private var count = 0
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun setValue(value: T) {
        // Counted before the set, so every wrapper made so far sees count above its mark.
        count++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Removing by the caller's observer finds its wrapper; an observer never wrapped is
        // removed as given.
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        // The count at subscribe time. Values set earlier are skipped even when LiveData
        // redelivers its last value on start.
        val seen = count
        return Observer<T> { if (count > seen) observer.onChanged(it) }.also { wrappers[observer] = it }
    }
}
