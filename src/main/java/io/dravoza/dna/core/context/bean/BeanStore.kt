/*
 * Keeps a session's objects in a list, finds them by type or name, and releases them when the
 * store is closed or when disableDna runs. Registering an object stores it under a name, registers
 * it as a broadcast receiver against the weakly held Android context if it is a
 * BroadcastReceiverBean, and starts it if it is AutoStartable. Releasing unregisters receivers and
 * closes closeable objects. After close(), every lookup and registration method throws
 * BeanStoreClosedException.
 */
package io.dravoza.dna.core.context.bean

import android.content.BroadcastReceiver
import android.content.Context
import io.dravoza.dna.core.context.BeanNotFoundException
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.closeSafely
import java.io.Closeable
import java.lang.ref.WeakReference

abstract class BeanStore(
    val sessionInformation: SessionInformation,
    context: Context
): AutoCloseable {
    /**
     * Volatile so that getAndroidService, which is not synchronized, sees a close() made on
     * another thread.
     */
    @Volatile
    private var isClosed = false

    /**
     * Held weakly so the store does not keep the context alive; once it is cleared or collected,
     * receiver registration and unregistration are skipped and getAndroidService returns null cast
     * to T.
     */
    protected val weakContext = WeakReference(context)

    val androidContext: Context?
        get() = weakContext.get()

    /**
     * Kept in registration order, and lookups take the first match, so with duplicate names or
     * several beans of one type the earliest registered wins.
     */
    private val beans: MutableList<BeanDefinition> = mutableListOf()

    /**
     * The state manager is given disableDna as a function reference and is closed before any bean
     * is recycled.
     */
    val stateManager = StateManager(::disableDna)

    @Suppress("UNCHECKED_CAST")
    fun <T> getAndroidService(serviceName: String): T {
        if (isClosed) { throw BeanStoreClosedException() }
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // uses the result.
        return androidContext?.getSystemService(serviceName) as T
    }

    fun <T> getBean(clazz: Class<T>): T {
        if (isClosed) { throw BeanStoreClosedException() }
        return getOptionalBean(clazz)
            ?: throw BeanNotFoundException("No Bean found for type ${clazz.simpleName}")
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> getBean(name: String): T {
        if (isClosed) { throw BeanStoreClosedException() }
        val beanDefinition = beans.firstOrNull { it.name == name }
            ?: throw BeanNotFoundException("No Bean found for name $name")
        return beanDefinition.bean as T
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> getOptionalBean(clazz: Class<T>): T? {
        if (isClosed) { throw BeanStoreClosedException() }
        // isInstance also matches subclasses and interface implementations, so asking for
        // Closeable returns the first closeable bean of any class.
        return beans.firstOrNull { clazz.isInstance(it.bean) }?.bean as T?
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> getOptionalBean(name: String): T? {
        if (isClosed) { throw BeanStoreClosedException() }
        return beans.firstOrNull { it.name == name }?.bean as T?
    }

    @Synchronized
    fun <T> getBeans(clazz: Class<T>): List<T> {
        if (isClosed) { throw BeanStoreClosedException() }
        // Returns every match in registration order, or an empty list when none matches.
        return beans.asSequence().map { it.bean }.filterIsInstance(clazz).toList()
    }

    @Synchronized
    fun registerBean(newBean: Any) {
        if (isClosed) { throw BeanStoreClosedException() }
        // The default name is the simple class name with its first letter lowercased, so an
        // instance of StateManager is stored as "stateManager".
        registerBean(name(newBean), newBean)
    }

    @Synchronized
    fun registerBean(name: String, newBean: Any) {
        if (isClosed) { throw BeanStoreClosedException() }
        Logger.d(LogScope.MISC) { "[BEAN] New bean ${newBean.javaClass.simpleName}" }
        // The bean is added before receiver registration and start(), so if either throws, the
        // bean stays in the list.
        beans.add(BeanDefinition(name, newBean))
        if (newBean is BroadcastReceiverBean) {
            androidContext?.registerReceiver(newBean, newBean.intentFilter())
        }
        if (newBean is AutoStartable) {
            newBean.start()
        }
    }

    @Synchronized
    override fun close() {
        isClosed = true
        stateManager.close()
        beans.forEach { recycleBean(it.bean) }
        beans.clear()
        weakContext.clear()
    }

    @Synchronized
    fun disableDna() {
        val iterator = beans.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next().bean
            // Beans without the DnaBean annotation are left running and in place.
            val dnaBeanAnnotation =
                bean.javaClass.getAnnotation(DnaBean::class.java) ?: continue

            recycleBean(bean)
            // Non-disposable beans are recycled but stay in the list, so lookups still return them
            // afterwards.
            if (dnaBeanAnnotation.disposable) {
                iterator.remove()
            }
        }
    }

    /**
     * An error while unregistering is only logged, and closing still runs in the finally block.
     */
    private fun recycleBean(bean: Any) {
        try {
            if (bean is BroadcastReceiver) {
                androidContext?.unregisterReceiver(bean)
            }
        } catch (err: Throwable) {
            Logger.w(LogScope.MISC, err) { "[DNA] Error when unregister broadcast receiver ${bean.javaClass.simpleName}" }
        } finally {
            if (bean is AutoCloseable) {
                bean.closeSafely()
            } else if (bean is Closeable) {
                bean.closeSafely()
            }
        }
    }

    private fun name(bean: Any): String {
        return bean.javaClass.simpleName.decapitalize()
    }

    class BeanDefinition(val name: String, val bean: Any)
}
