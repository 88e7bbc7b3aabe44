/*
 * Base class for pluggable components, plus the registry that maps input and output type pairs to
 * ordered lists of components. A component's startup and shutdown flip a shared started flag under
 * the object's lock, then run the matching hook outside the lock. Registry.addComponent builds an
 * Entry, drops any equal entry, places the new one according to Mode, and clears the lookup cache.
 * getComponents filters the entries in list order with Entry.accept and caches the result for each
 * type pair. An optional listener is told about each install and removal.
 */
package corona.graffito;

import android.support.v4.util.LongSparseArray;

import corona.graffito.util.Numbers;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 可以插入Graffito的组件对象的基类, 子类可重写 {@link #onStartup},  {@link #onStatistics(Dashboard)},
 * {@link #onTrimMemory(float)},  {@link #onShutdown} <br/>
 */
public class Component {
    /**
     * Set by startup and cleared by shutdown, so each hook runs only once per transition.
     */
    private volatile boolean started;
    /**
     * 当前组件启动时候回调, 相当于构造函数的作用
     */
    protected void onStartup() {
    }

    /**
     * 提供一个接口由Component自己输出内部的状态到 {@link Dashboard}.
     *
     * @param dashboard 当前获取统计信息的"公告板"
     */
    protected void onStatistics(Dashboard dashboard) {
    }

    /**
     * 内存回收的回调, 组件可以实现内部对象的内存回收.
     *
     * @param percent 需要回收的比例
     */
    protected void onTrimMemory(float percent) {
    }

    /**
     * 组件失效的回调, 相当于析构函数.
     */
    protected void onShutdown() {
    }

    /**
     * 启动当前组件
     */
    void startup() {
        // The flag is checked and flipped under the lock, so two concurrent startup calls cannot
        // both reach onStartup. The hook itself runs after the lock is released.
        synchronized (this) {
            if (started) return;
            started = true;
        }
        onStartup();
    }

    /**
     * 关闭当前组件
     */
    void shutdown() {
        synchronized (this) {
            // A shutdown with no earlier startup, or a second shutdown, returns here without
            // calling onShutdown.
            if (!started) return;
            started = false;
        }
        onShutdown();
    }

    /**
     * 安装组件的模式 <br/>
     * {@link #APPEND}, {@link #OVERRIDE}, {@link #EXCLUSIVE} <br/><br/> {@link #APPEND}:
     * 在已经安装的列表里面,该将要安装的组建添加到已有列表的尾部 <br/> {@link #OVERRIDE}:
     * 在已经安装的列表里面,该将要安装的组建添加到已有列表的头部 <br/> {@link #EXCLUSIVE}: 在已经安装的列表里面,该将要安装的组建添加到已有列表,
     * 并且删除原有列表中同'in','out'关联的其它Component <br/>
     */
    public enum Mode {
        /**
         * 在已经安装的列表里面,该将要安装的组建添加到已有列表的尾部
         */
        APPEND,

        /**
         * 在已经安装的列表里面,该将要安装的组建添加到已有列表的头部
         */
        OVERRIDE,

        /**
         * 在已经安装的列表里面,该将要安装的组建添加到已有列表,并且删除原有列表中同'in','out'关联的其它Component
         */
        EXCLUSIVE,
        ;
    }

    /**
     * component映射信息
     */
    static class Entry<C> {

        public final Class<?> inType;

        public final Class<?> outType;

        public final C component;

        public Entry(Class<?> inType, Class<?> outType, C component) {
            this.inType = inType;
            this.outType = outType;
            this.component = component;
        }

        /**
         * Both sides must match, and a null candidate matches anything. A match means the
         * candidate is the entry's type or a subtype of it. For example, inType Object accepts any
         * candidateIn, while inType String rejects candidateIn Object.
         */
        public boolean accept(Class<?> candidateIn, Class<?> candidateOut) {
            return ((candidateIn == null) || inType.isAssignableFrom(candidateIn))
                    &&
                    ((candidateOut == null) || outType.isAssignableFrom(candidateOut));
        }

        public boolean acceptIn(Class<?> c) {
            return (c == null) || inType.isAssignableFrom(c);
        }

        public boolean acceptOut(Class<?> c) {
            // Unlike acceptIn, this passes when the entry's outType is the candidate or a subtype
            // of it. For example, outType String passes for c = CharSequence.
            return (c == null) || c.isAssignableFrom(outType);
        }

        /**
         * All three fields are compared, so one component registered under two type pairs forms
         * two distinct entries.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            @SuppressWarnings("unchecked")
            Entry<C> entry = (Entry<C>) o;

            return inType.equals(entry.inType) &&
                    outType.equals(entry.outType) &&
                    component.equals(entry.component);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, keeping hashing consistent with
            // equality.
            int result = inType.hashCode();
            result = 31 * result + outType.hashCode();
            result = 31 * result + component.hashCode();
            return result;
        }
    }

    /**
     * Holds entries in lookup order, with earlier entries returned first. It also keeps an
     * optional cache of lookup results per type pair, which is null when built with noCache.
     */
    static class Registry<C extends Component> implements Iterable<Entry<C>> {

        public final ArrayList<Entry<C>> entries;

        public final LongSparseArray<List<C>> caches;

        public final RegistryListener listener;

        public Registry(boolean noCache, RegistryListener listener) {
            entries = new ArrayList<Entry<C>>();
            caches = noCache ? null : new LongSparseArray<List<C>>();
            this.listener = listener;
        }

        public synchronized void addComponent(Mode mode, Class<?> inType, Class<?> outType, C component) {
            Entry<C> entry = new Entry<C>(
                    Preconditions.checkNotNull(inType),
                    Preconditions.checkNotNull(outType),
                    Preconditions.checkNotNull(component));
            // Removing an equal entry first means re-adding the same component for the same types
            // moves it instead of duplicating it. The listener sees an uninstall followed by an
            // install.
            uninstall(entry);

            switch (Preconditions.checkNotNull(mode)) {
                case OVERRIDE:
                    install(entry, true);
                    break;
                case EXCLUSIVE:
                    // EXCLUSIVE drops every entry whose in and out types are exactly these,
                    // keeping entries with subtypes, and calls onShutdown on each. The new entry
                    // then goes first.
                    uninstallAll(inType, outType);
                    install(entry, true);
                    break;
                case APPEND:
                default:
                    install(entry, false);
                    break;
            }

            // Any change discards every cached lookup, since which components match, or their
            // order, may now differ.
            if (caches != null) caches.clear();
        }

        public synchronized List<C> getComponents(Class<?> inType, Class<?> outType) {
            // The cache key is one long made with Numbers.makeLong from Objects.identity of each
            // type.
            long key = Numbers.makeLong(Objects.identity(inType), Objects.identity(outType));

            List<C> components = null;
            if (caches != null)
                components = caches.get(key);
            if (components == null) {
                // Results are wrapped as unmodifiable because a cached list is shared with later
                // callers. Example: A added with APPEND, then B with OVERRIDE, for the same pair
                // yields [B, A].
                components = Collections.unmodifiableList(buildComponents(inType, outType));
                if (caches != null)
                    caches.put(key, components);
            }
            return components;
        }

        protected synchronized List<C> buildComponents(Class<?> inType, Class<?> outType) {
            final List<C> components = new ArrayList<C>();
            for (Entry<C> entry : entries) {
                if (entry.accept(inType, outType))
                    components.add(entry.component);
            }
            return components;
        }

        /**
         * install, uninstall and uninstallAll take no lock of their own; addComponent calls them
         * while holding the registry's monitor.
         */
        public void install(Entry<C> entry, boolean isTop) {
            if (isTop) {
                entries.add(0, entry);
            } else {
                entries.add(entry);
            }
            if (listener != null)
                listener.onComponentInstalled(entry.component);
        }

        public void uninstall(Entry<C> entry) {
            // The listener is notified only when an equal entry was actually present. Unlike
            // uninstallAll, this does not call onShutdown.
            if (entries.remove(entry)) {
                if (listener != null)
                    listener.onComponentUninstalled(entry.component);
            }
        }

        public void uninstallAll(Class<?> inType, Class<?> outType) {
            Iterator<Entry<C>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry<C> entry = iterator.next();
                C component = entry.component;
                if (inType.equals(entry.inType) && outType.equals(entry.outType)) {
                    // Removing through the iterator lets the list change while it is being walked.
                    iterator.remove();
                    component.onShutdown();
                    if (listener != null)
                        listener.onComponentUninstalled(component);
                }
            }
        }

        @Override
        public synchronized Iterator<Entry<C>> iterator() {
            return this.entries.iterator();
        }

    }

    /**
     * Receives each component added by install and each one removed by uninstall or uninstallAll.
     */
    interface RegistryListener {

        void onComponentInstalled(Component component);

        void onComponentUninstalled(Component component);

    }
}
