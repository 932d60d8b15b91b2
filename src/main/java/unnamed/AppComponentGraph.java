/*
 * Builds, in a single constructor pass, a graph of lazy providers. The graph starts from the
 * EntryMapBuilder passed in and ends at startupProvider, a binding over a map from StartupStage to
 * four stage providers: app doctor, startup listeners, logging and the uncaught-exception handler.
 * Each provider is built from fields or locals assigned earlier in the constructor, so the textual
 * order is the dependency order, and the constructor never calls get(). One client-id provider and
 * the instance provider fan out into most bindings, a single recorder factory feeds every metric
 * service, and one loop around the snapshot service is closed through a DelegatingProvider.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Generated dependency graph that wires the startup listeners, metric services and logging bindings.
 * Its fields, constructor and the two graph-only entry points stood in AppComponent; they are out
 * of the build because they need the maker's metrics, crash-report and log-upload libraries and
 * servers, which no job of the app uses. AppComponent keeps the bindings the jobs read.
 */
public final class AppComponentGraph implements AppContextSupplier, InjectionComponent {
    /**
     * Set to this at the start of the constructor and handed to each ClientIdCache that
     * clientIdCache() creates.
     */
    private final AppComponent self;
    /**
     * Wraps the constructor argument and is the most widely shared input in the graph. It goes to
     * every ContextFlagFactory and ContextValueFactory, to the device, package, stats, storage and
     * frame factories, and to many of the multi-way bindings.
     */
    LazyProvider instanceProvider;
    LazyProvider constantProvider;
    /**
     * Holds ClientIdConstants.lazyClientId. Each field ending in ClientIdProvider or
     * OptionProvider that the constructor fills, from loaderClientIdProvider to
     * logSinkOptionProvider, is assigned this same object. Those fields are therefore aliases, and
     * passing any of them is the same as passing clientId.
     */
    LazyProvider clientIdProvider;
    LazyProvider keyedSourceProvider;
    LazyProvider keyedBindingProvider;
    LazyProvider loaderClientIdProvider;
    LazyProvider loaderDefaultsProvider;
    LazyProvider configLoaderProvider;
    LazyProvider configClientIdProvider;
    LazyProvider mapSourceProvider;
    LazyProvider configCompositeProvider;
    LazyProvider readerClientIdProvider;
    LazyProvider readerProvider;
    LazyProvider settingsClientIdProvider;
    LazyProvider settingsProvider;
    LazyProvider appContextOptionProvider;
    LazyProvider appContextExtraOptionProvider;
    LazyProvider processProvider;
    /**
     * Built from the instance, the settings chain, two client-id aliases and the process provider.
     * appContext() resolves it on every call; nothing else in the graph reads it.
     */
    LazyProvider appContextProvider;
    LazyProvider stageMapClientIdProvider;
    LazyProvider appDoctorProvider;
    LazyProvider lifecycleProvider;
    LazyProvider failureModeDefaultsProvider;
    LazyProvider failureModeProvider;
    LazyProvider reportingClientIdProvider;
    LazyProvider reportingFirstOptionProvider;
    LazyProvider reportingSecondOptionProvider;
    LazyProvider reportingThirdOptionProvider;
    LazyProvider reportingFourthOptionProvider;
    LazyProvider reportingDefaultsProvider;
    LazyProvider reportingProvider;
    LazyProvider reportingBindingProvider;
    LazyProvider reportingSetProvider;
    LazyProvider reportingSetBindingProvider;
    LazyProvider recorderClientIdProvider;
    LazyProvider coreClientIdBindingProvider;
    LazyProvider timerSourceProvider;
    LazyProvider timerProvider;
    LazyProvider flag18Provider;
    LazyProvider deviceProvider;
    LazyProvider value4Provider;
    LazyProvider value3Provider;
    LazyProvider value2Provider;
    LazyProvider deviceStateProvider;
    LazyProvider sharedExecutorProvider;
    LazyProvider sharedExecutorWrapperProvider;
    LazyProvider recorderOptionProvider;
    LazyProvider recorderExtraOptionProvider;
    LazyProvider derived4Provider;
    LazyProvider recorderInputsProvider;
    LazyProvider clockProvider;
    LazyProvider clockClientIdProvider;
    LazyProvider core11Provider;
    LazyProvider keyedPairProvider;
    LazyProvider core15Provider;
    LazyProvider derived8Provider;
    LazyProvider derived9Provider;
    LazyProvider pair4Provider;
    LazyProvider triple0OptionProvider;
    LazyProvider triple0Provider;
    LazyProvider fourWayOptionProvider;
    LazyProvider sharedFourWayProvider;
    LazyProvider fourWay3OptionProvider;
    LazyProvider flagStoreProvider;
    LazyProvider flagStoreWrapperProvider;
    LazyProvider flagsProvider;
    LazyProvider flagValuesProvider;
    LazyProvider pair14OptionProvider;
    LazyProvider pair14Provider;
    LazyProvider derived20Provider;
    LazyProvider fourWay3Provider;
    LazyProvider samplerOptionProvider;
    LazyProvider samplerProvider;
    LazyProvider sixWay3Provider;
    /**
     * Left without a wrapper. The same RecorderFactory object is passed to twelve consumers, from
     * elevenWay1 and statsService through sixWay2 and elevenWay0, so a change to its five inputs
     * reaches every one of them.
     */
    LazyProvider recorderProvider;
    LazyProvider value16Provider;
    LazyProvider storageProvider;
    LazyProvider timerConfigProvider;
    LazyProvider derived12Provider;
    LazyProvider value13Provider;
    LazyProvider value12Provider;
    LazyProvider flag7Provider;
    LazyProvider flag6Provider;
    LazyProvider value15Provider;
    LazyProvider value14Provider;
    LazyProvider flag4Provider;
    LazyProvider flag5Provider;
    LazyProvider flag11Provider;
    LazyProvider flag9Provider;
    LazyProvider metricConfigProvider;
    LazyProvider traceConfigOptionProvider;
    LazyProvider traceConfigProvider;
    LazyProvider traceConfigPairProvider;
    LazyProvider core4OptionProvider;
    LazyProvider core4Provider;
    LazyProvider flag20Provider;
    LazyProvider pair2Provider;
    LazyProvider derived5Provider;
    LazyProvider value20Provider;
    LazyProvider fiveWay2Provider;
    LazyProvider metricSetProvider;
    LazyProvider packageProvider;
    LazyProvider fiveWay0Provider;
    LazyProvider value19Provider;
    LazyProvider flag10Provider;
    LazyProvider flag8Provider;
    LazyProvider value6Provider;
    LazyProvider sevenWay1Provider;
    LazyProvider value18Provider;
    LazyProvider flag15Provider;
    LazyProvider flag16Provider;
    LazyProvider sixWay1Provider;
    LazyProvider core20Provider;
    LazyProvider value1Provider;
    LazyProvider value17Provider;
    LazyProvider elevenWay1Provider;
    LazyProvider derived15Provider;
    LazyProvider shutdownOptionProvider;
    LazyProvider derived10Provider;
    LazyProvider rateLimitOptionProvider;
    LazyProvider rateLimitProvider;
    LazyProvider derived7OptionProvider;
    LazyProvider derived7Provider;
    LazyProvider fourWay0Provider;
    LazyProvider shutdownProvider;
    LazyProvider traceStoreProvider;
    LazyProvider traceSinkProvider;
    LazyProvider statsProvider;
    LazyProvider fiveWay3Provider;
    LazyProvider value5Provider;
    LazyProvider statsServiceProvider;
    LazyProvider pair6Provider;
    LazyProvider core7OptionProvider;
    LazyProvider core7Provider;
    LazyProvider fourWay2OptionProvider;
    LazyProvider fourWay2Provider;
    LazyProvider pair9Provider;
    LazyProvider delegateServiceDefaultsProvider;
    LazyProvider core9Provider;
    /**
     * Created empty before the snapshot service exists, so that triple3Provider and
     * snapshotDelegateProvider can be built with it. Those two are inputs of the snapshot service
     * itself.
     */
    LazyProvider snapshotServiceDelegateProvider;
    LazyProvider triple3OptionProvider;
    LazyProvider triple3Provider;
    LazyProvider snapshotConfigProvider;
    LazyProvider flag2Provider;
    LazyProvider constant2Provider;
    LazyProvider core0Provider;
    LazyProvider core0WrapperProvider;
    LazyProvider derived16Provider;
    LazyProvider snapshotSamplerProvider;
    LazyProvider value7Provider;
    LazyProvider snapshotDelegateProvider;
    LazyProvider flag0Provider;
    LazyProvider core18Provider;
    LazyProvider derived14Provider;
    LazyProvider snapshotEventProvider;
    LazyProvider snapshotServiceOptionProvider;
    LazyProvider flag1Provider;
    LazyProvider pair10Provider;
    LazyProvider scheduledServiceDefaultsProvider;
    LazyProvider core6Provider;
    LazyProvider frameServiceOptionProvider;
    LazyProvider stackProvider;
    LazyProvider flag19Provider;
    LazyProvider value10Provider;
    LazyProvider value9Provider;
    LazyProvider frameConfigProvider;
    LazyProvider frameTrackerProvider;
    LazyProvider frameMonitorProvider;
    LazyProvider frameSupportProvider;
    LazyProvider samplingScheduleProvider;
    LazyProvider pair5Provider;
    LazyProvider frameSetProvider;
    LazyProvider value11Provider;
    LazyProvider flag3Provider;
    LazyProvider value0Provider;
    LazyProvider frameOptionsProvider;
    LazyProvider frameServiceProvider;
    LazyProvider pair8Provider;
    LazyProvider queuedServiceDefaultsProvider;
    LazyProvider queueProvider;
    LazyProvider derived17Provider;
    LazyProvider flag14Provider;
    LazyProvider nineWay0Provider;
    LazyProvider pair11Provider;
    LazyProvider core5OptionProvider;
    LazyProvider core5Provider;
    LazyProvider value8Provider;
    LazyProvider crashConfigProvider;
    LazyProvider sevenWay0Provider;
    LazyProvider pair7Provider;
    LazyProvider contextServiceDefaultsProvider;
    LazyProvider core10Provider;
    LazyProvider networkConfigProvider;
    LazyProvider derived0Provider;
    LazyProvider sevenWay2Provider;
    LazyProvider derived19Provider;
    LazyProvider configuredServiceDefaultsProvider;
    LazyProvider timerServiceOptionProvider;
    LazyProvider core12OptionProvider;
    LazyProvider core12Provider;
    LazyProvider core14Provider;
    LazyProvider derived3Provider;
    LazyProvider sevenWay3Provider;
    LazyProvider timerServiceProvider;
    LazyProvider core13Provider;
    LazyProvider derived2Provider;
    LazyProvider sixWay2Provider;
    LazyProvider pair13Provider;
    LazyProvider fiveWay5Provider;
    LazyProvider triple4Provider;
    LazyProvider collectedServiceDefaultsProvider;
    LazyProvider core19Provider;
    LazyProvider flag17Provider;
    LazyProvider sixWay0Provider;
    LazyProvider flag12Provider;
    LazyProvider fiveWay4Provider;
    LazyProvider flag13Provider;
    LazyProvider metricServiceDefaultsProvider;
    LazyProvider elevenWay0Provider;
    LazyProvider derived18OptionProvider;
    LazyProvider derived18Provider;
    LazyProvider derived1Provider;
    LazyProvider pair12Provider;
    LazyProvider metricServiceSetProvider;
    LazyProvider frameServiceWrapperProvider;
    LazyProvider metricServicesOptionProvider;
    LazyProvider elevenWayWrapperProvider;
    LazyProvider metricServicesProvider;
    LazyProvider primesMetricServicesProvider;
    LazyProvider lifecycleOptionProvider;
    LazyProvider lifecycleExtraOptionProvider;
    LazyProvider activityLifecycleCallbacksProvider;
    LazyProvider startupListenerMapProvider;
    LazyProvider startupListenersProvider;
    LazyProvider logProvider;
    LazyProvider pair17Provider;
    LazyProvider transportProvider;
    LazyProvider loggingOptionProvider;
    LazyProvider pair3Provider;
    LazyProvider derived6Provider;
    LazyProvider logSetProvider;
    LazyProvider logSinkProvider;
    LazyProvider logSinkOptionProvider;
    LazyProvider loggingProvider;
    LazyProvider uncaughtExceptionHandlerProvider;
    LazyProvider startupStageMapProvider;
    /**
     * The root of the graph and the only public provider. The other fields are package-private and
     * non-final, but each factory received the object a field held when that factory was built, so
     * reassigning a field afterwards rewires nothing.
     */
    public LazyProvider startupProvider;

    /**
     * Resolves appContextProvider on each call, casts the result to ClientIdAppContext and passes
     * it to aks.h. A provider yielding any other type makes the cast throw ClassCastException.
     */
    @Override
    public final aks appContext() {
        return aks.h((ClientIdAppContext) appContextProvider.get());
    }

    /**
     * Returns a new ClientIdCache on every call, each built around self. Callers therefore never
     * share an instance through this method.
     */
    @Override
    public final ClientIdCache clientIdCache() {
        return new ClientIdCache(self);
    }

    /**
     * Only wires providers; it resolves none. If assignments are reordered so that a field is read
     * before it is set, the reading factory receives null, because unassigned reference fields
     * default to null. The error would surface only later, when that factory is resolved.
     */
    public AppComponentGraph(EntryMapBuilder instance) {
        self = this;
        // The argument is captured once here. Every later use reaches it through instanceProvider,
        // never through the parameter.
        instanceProvider = new InstanceProvider(instance);
        constantProvider = ScopedProviders.cached(new ConstantHolder(0));
        // The one object behind all the client-id and option aliases assigned below. Swapping it
        // here changes every binding that takes an alias.
        LazyProvider clientId = ClientIdConstants.lazyClientId;
        clientIdProvider = clientId;
        // Assigning a field inside a cast, as here, keeps a typed local that refers to the same
        // object as the field. The local and the field are interchangeable as constructor
        // arguments, and the pattern recurs throughout.
        KeyedSource keyedSource = (KeyedSource) (keyedSourceProvider = new KeyedSource(clientId));
        keyedBindingProvider = ScopedProviders.cached(new CoreBindingFactory(keyedSource, 2));
        loaderClientIdProvider = clientId;
        ConstantHolder loaderDefaults = LoaderDefaults.INSTANCE;
        // The loader defaults singleton reaches configLoaderProvider only through this wrapper.
        // The failure-mode, reporting and metric-service defaults below are wrapped the same way
        // before use.
        ValueWrapper loaderDefaultsWrapper = (ValueWrapper) (loaderDefaultsProvider = new ValueWrapper(loaderDefaults, 1, null));
        configLoaderProvider = new ConfigLoaderFactory(loaderClientIdProvider, loaderDefaultsWrapper, keyedBindingProvider);
        configClientIdProvider = clientId;
        // The one empty provider map. It is reused for mapSourceProvider, lifecycleProvider and
        // startupListenersProvider, so all three share a single instance.
        LazyProvider emptyMap = ProviderMapProvider.EMPTY;
        MapSourceFactory mapSource = (MapSourceFactory) (mapSourceProvider = new MapSourceFactory(emptyMap));
        // Combines the constant, keyed binding, config loader, a client-id alias and the map
        // source. Typed null arrays such as (byte[]) null here and below only steer overload
        // resolution at compile time; changing the cast's type can select another constructor or
        // fail to compile.
        LazyProvider configComposite = configCompositeProvider = ScopedProviders.cached(new FiveWayBindingFactory(constantProvider,
                keyedBindingProvider, configLoaderProvider, configClientIdProvider, (LazyProvider) mapSource, 1, (byte[]) null));
        readerClientIdProvider = clientId;
        // Reads the config composite; settingsProvider is built from this reader, and
        // appContextProvider from the settings, so the chain must stay in this order.
        ReaderFactory reader = (ReaderFactory) (readerProvider = new ReaderFactory(configComposite, clientId));
        settingsClientIdProvider = clientId;
        settingsProvider = ScopedProviders.cached(new ThreeWayBindingFactory((LazyProvider) reader, clientId, keyedSourceProvider, 1, (byte[]) null));
        appContextOptionProvider = clientId;
        appContextExtraOptionProvider = clientId;
        // Depends on the instance alone and is the last input of appContextProvider.
        LazyProvider process = processProvider = ScopedProviders.cached(new ProcessFactory(instanceProvider));
        appContextProvider = ScopedProviders.cached(new FiveWayBindingFactory(instanceProvider, settingsProvider,
                appContextOptionProvider, appContextExtraOptionProvider, process, 6, (float[]) null));
        stageMapClientIdProvider = clientId;
        // Registered under StartupStage.APP_DOCTOR at the end of the constructor.
        appDoctorProvider = new CoreBindingFactory(instanceProvider, 1);
        // Built from the instance and the empty map. It is reused by
        // activityLifecycleCallbacksProvider and startupListenersProvider.
        lifecycleProvider = new LifecycleFactory(instanceProvider, emptyMap);
        ConstantHolder failureModeDefaults = FailureModeDefaults.INSTANCE;
        ValueWrapper failureModeDefaultsWrapper = (ValueWrapper) (failureModeDefaultsProvider = new ValueWrapper(failureModeDefaults, 1, null));
        // Reads the failure-mode defaults through their wrapper and is put into the startup
        // listener map first.
        failureModeProvider = new CoreBindingFactory(failureModeDefaultsWrapper, 3);
        reportingClientIdProvider = clientId;
        reportingFirstOptionProvider = clientId;
        reportingSecondOptionProvider = clientId;
        reportingThirdOptionProvider = clientId;
        reportingFourthOptionProvider = clientId;
        ConstantHolder reportingDefaults = ReportingDefaults.INSTANCE;
        ValueWrapper reportingDefaultsWrapper = (ValueWrapper) (reportingDefaultsProvider = new ValueWrapper(reportingDefaults, 1, null));
        // The four option arguments are all the clientId object, so the factory receives the same
        // provider four times alongside the instance and the wrapped defaults.
        ReportingFactory reporting = (ReportingFactory) (reportingProvider = new ReportingFactory(instanceProvider,
                reportingFirstOptionProvider, reportingSecondOptionProvider, reportingThirdOptionProvider,
                reportingFourthOptionProvider, reportingDefaultsWrapper));
        reportingBindingProvider = ScopedProviders.cached(new ThreeWayBindingFactory(instanceProvider, reportingClientIdProvider,
                (LazyProvider) reporting, 5, (float[]) null));
        // The one empty provider set. It is used by frameSetProvider, twice by
        // activityLifecycleCallbacksProvider, and by uncaughtExceptionHandlerProvider.
        BindingFactory emptySet = ProviderSet.EMPTY;
        // Presized to the adds that follow: one single provider and no collection providers. The
        // set wraps reportingBindingProvider and reaches recorderProvider through
        // reportingSetBindingProvider.
        List reportingProviders = CollectionUtils.presizedList(1);
        List reportingCollections = CollectionUtils.presizedList(0);
        CollectionUtils.addProvider(reportingBindingProvider, reportingProviders);
        ProviderSet reportingSet = (ProviderSet) (reportingSetProvider = new ProviderSet(reportingProviders, reportingCollections));
        reportingSetBindingProvider = ReusableProviders.reusable(new DerivedBindingFactory(reportingSet, 11));
        recorderClientIdProvider = clientId;
        coreClientIdBindingProvider = ScopedProviders.cached(new CoreBindingFactory(clientId, 8));
        // Shared by timerProvider and timerConfigProvider, so both timer factories draw on one
        // source.
        LazyProvider timerSource = timerSourceProvider = ScopedProviders.cached(new DerivedBindingFactory(instanceProvider, 13));
        timerProvider = new TimerFactory(timerSource);
        flag18Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 18));
        deviceProvider = new DeviceFactory(instanceProvider);
        value4Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 4));
        value3Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 3));
        LazyProvider value2 = value2Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 2));
        // Combines the device factory with three context values taken from the instance.
        deviceStateProvider = new DeviceStateFactory(deviceProvider, value4Provider, value3Provider, value2);
        // Used directly by pair3Provider on the logging path, and through
        // sharedExecutorWrapperProvider by recorderInputsProvider and the frame service.
        LazyProvider sharedExecutor = sharedExecutorProvider = ScopedProviders.cached(SharedExecutorBinding.INSTANCE);
        sharedExecutorWrapperProvider = new ValueWrapper(sharedExecutor, 1, null);
        recorderOptionProvider = clientId;
        recorderExtraOptionProvider = clientId;
        LazyProvider derived4 = derived4Provider = ReusableProviders.reusable(new DerivedBindingFactory(instanceProvider, 4));
        // Gathers nine inputs for the recorder: instance, client-id binding, timer, a flag, device
        // state, wrapped executor, two client-id aliases and derived4.
        recorderInputsProvider = ScopedProviders.cached(new NineWayBindingFactory(instanceProvider, coreClientIdBindingProvider,
                timerProvider, flag18Provider, deviceStateProvider, sharedExecutorWrapperProvider, recorderOptionProvider,
                recorderExtraOptionProvider, derived4, 1, null));
        clockProvider = ScopedProviders.cached(ClockBinding.INSTANCE);
        clockClientIdProvider = clientId;
        // Feeds keyedPairProvider and sharedFourWayProvider directly.
        LazyProvider core11 = ScopedProviders.cached(new CoreBindingFactory(clientId, 11));
        core11Provider = core11;
        // Pairs core11 with the keyed source. Ten later bindings read it, among them triple0,
        // sharedFourWay, statsService, the snapshot sampler, nineWay0 and elevenWay0.
        keyedPairProvider = ScopedProviders.cached(new TwoWayBindingFactory(core11, keyedSourceProvider, 0));
        // Starts the chain core15, derived8, derived9, pair4. pair4 is then reused by triple0,
        // fourWay0, statsService, snapshotService and frameService.
        LazyProvider core15 = core15Provider = ReusableProviders.reusable(new CoreBindingFactory(instanceProvider, 15));
        LazyProvider derived8 = derived8Provider = ScopedProviders.cached(new DerivedBindingFactory(core15, 8));
        LazyProvider derived9 = derived9Provider = ScopedProviders.cached(new DerivedBindingFactory(derived8, 9));
        LazyProvider pair4 = pair4Provider = ScopedProviders.cached(new TwoWayBindingFactory(instanceProvider, derived9, 4, null));
        triple0OptionProvider = clientId;
        LazyProvider triple0 = triple0Provider = ScopedProviders.cached(new ThreeWayBindingFactory(keyedPairProvider, pair4, clientId, 0));
        fourWayOptionProvider = clientId;
        // Combines triple0, keyedPair, core11 and clientId. Nearly every metric service below
        // takes it as an input, so changing its inputs touches all of them.
        sharedFourWayProvider = ScopedProviders.cached(new FourWayBindingFactory(triple0, keyedPairProvider, core11, clientId, 1, (byte[]) null));
        fourWay3OptionProvider = clientId;
        // Starts the chain flagStore, its wrapper, flags, then flagValues. flags and flagValues
        // are read by the sampler, the crash, network and snapshot configs, the stack factory and
        // several multi-way bindings.
        LazyProvider flagStore = flagStoreProvider = ReusableProviders.reusable(FlagStoreBinding.INSTANCE);
        ValueWrapper flagStoreWrapper = (ValueWrapper) (flagStoreWrapperProvider = new ValueWrapper(flagStore, 1, null));
        LazyProvider flags = ReusableProviders.reusable(new CoreBindingFactory(flagStoreWrapper, 17));
        flagsProvider = flags;
        LazyProvider flagValues = ReusableProviders.reusable(new CoreBindingFactory(flags, 16));
        flagValuesProvider = flagValues;
        pair14OptionProvider = clientId;
        pair14Provider = ScopedProviders.cached(new TwoWayBindingFactory(clientId, flagValues, 14));
        LazyProvider derived20 = derived20Provider = ScopedProviders.cached(new DerivedBindingFactory(flags, 20));
        // Takes a client-id alias, flagValues, pair14 and derived20.
        fourWay3Provider = ScopedProviders.cached(new FourWayBindingFactory(fourWay3OptionProvider, flagValues, pair14Provider,
                derived20, 3, (short[]) null));
        samplerOptionProvider = clientId;
        samplerProvider = new SamplerFactory(flags, clientId);
        ConstantHolder samplingDefaults = SamplingDefaults.INSTANCE;
        // Kept as one object: the same SixWayBindingFactory is stored in sixWay3Provider and
        // passed to recorderProvider.
        SixWayBindingFactory sixWay3 = new SixWayBindingFactory(instanceProvider, sharedFourWayProvider, fourWay3Provider,
                (LazyProvider) samplingDefaults, clientId, samplerProvider, 3, (short[]) null);
        sixWay3Provider = sixWay3;
        // Five inputs: the reporting set binding, recorder inputs, clock, sixWay3 and the
        // client-id binding.
        recorderProvider = new RecorderFactory(reportingSetBindingProvider, recorderInputsProvider, clockProvider, sixWay3,
                coreClientIdBindingProvider);
        LazyProvider value16 = value16Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 16));
        // Combines the instance with value16 and becomes the second input of metricConfigProvider.
        storageProvider = new StorageFactory(instanceProvider, value16);
        timerConfigProvider = new TimerConfigFactory(timerSourceProvider);
        derived12Provider = ScopedProviders.cached(new DerivedBindingFactory(instanceProvider, 12));
        value13Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 13));
        value12Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 12));
        flag7Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 7));
        flag6Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 6));
        value15Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 15));
        value14Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 14));
        flag4Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 4));
        flag5Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 5));
        flag11Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 11));
        LazyProvider flag9 = flag9Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 9));
        // Fifteen inputs: the instance, storage, timer, timer config and derived12, then ten
        // context values and flags read from the instance.
        metricConfigProvider = new MetricConfigFactory(instanceProvider, storageProvider, timerProvider, timerConfigProvider,
                derived12Provider, value13Provider, value12Provider, flag7Provider, flag6Provider, value15Provider,
                value14Provider, flag4Provider, flag5Provider, flag11Provider, flag9);
        traceConfigOptionProvider = clientId;
        TraceConfigFactory traceConfig = (TraceConfigFactory) (traceConfigProvider = new TraceConfigFactory(clientId));
        // Shared by elevenWay1Provider, the trace store and the network config.
        traceConfigPairProvider = ScopedProviders.cached(new TwoWayBindingFactory(instanceProvider, traceConfig, 1, null));
        core4OptionProvider = clientId;
        core4Provider = new CoreBindingFactory(clientId, 4);
        LazyProvider flag20 = flag20Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 20));
        pair2Provider = new TwoWayBindingFactory(flags, flag20, 2, null);
        derived5Provider = new DerivedBindingFactory(core4Provider, 5);
        LazyProvider value20 = value20Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 20));
        fiveWay2Provider = new FiveWayBindingFactory(instanceProvider, timerProvider, timerConfigProvider, derived12Provider,
                value20, 2, (char[]) null);
        // Sized for the three adds that follow. pair2, derived5 and fiveWay2 enter the list in
        // that order.
        List metricProviders = CollectionUtils.presizedList(3);
        List metricCollections = CollectionUtils.presizedList(0);
        CollectionUtils.addProvider(pair2Provider, metricProviders);
        CollectionUtils.addProvider(derived5Provider, metricProviders);
        CollectionUtils.addProvider(fiveWay2Provider, metricProviders);
        metricSetProvider = new ProviderSet(metricProviders, metricCollections);
        PackageFactory packageFactory = (PackageFactory) (packageProvider = new PackageFactory(instanceProvider));
        // Takes the metric set built above and feeds both sevenWay1Provider and
        // elevenWay1Provider.
        fiveWay0Provider = ScopedProviders.cached(new FiveWayBindingFactory(sharedFourWayProvider, metricSetProvider,
                packageFactory, flags, flag20Provider, 0));
        value19Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 19));
        flag10Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 10));
        flag8Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 8));
        LazyProvider value6 = value6Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 6));
        // Starts the chain sevenWay1, sixWay1, elevenWay1. sixWay1 also adds keyedPair and
        // flagValues.
        sevenWay1Provider = ReusableProviders.reusable(new SevenWayBindingFactory(fiveWay0Provider, recorderOptionProvider,
                flags, value19Provider, flag10Provider, flag8Provider, value6, 1, (byte[]) null));
        value18Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 18));
        flag15Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 15));
        LazyProvider flag16 = flag16Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 16));
        sixWay1Provider = ReusableProviders.reusable(new SixWayBindingFactory(sevenWay1Provider, keyedPairProvider,
                flagValuesProvider, value18Provider, flag15Provider, flag16, 1, (byte[]) null));
        core20Provider = ReusableProviders.reusable(new CoreBindingFactory(instanceProvider, 20));
        value1Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 1));
        LazyProvider value17 = value17Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 17));
        // Eleven inputs, including the recorder, metric config, trace config pair, fiveWay0 and
        // sixWay1. It reaches the metric service set only through derived15Provider, the first
        // collection provider added there.
        LazyProvider elevenWay1 = elevenWay1Provider = ScopedProviders.cached(new ElevenWayBindingFactory(recorderProvider,
                instanceProvider, sharedFourWayProvider, metricConfigProvider, traceConfigPairProvider, core4Provider,
                fiveWay0Provider, sixWay1Provider, core20Provider, value1Provider, value17, 1, null));
        derived15Provider = new DerivedBindingFactory(elevenWay1, 15);
        shutdownOptionProvider = clientId;
        derived10Provider = ScopedProviders.cached(new DerivedBindingFactory(instanceProvider, 10));
        rateLimitOptionProvider = clientId;
        rateLimitProvider = new RateLimitFactory(clientId);
        derived7OptionProvider = clientId;
        DerivedBindingFactory derived7 = (DerivedBindingFactory) (derived7Provider = new DerivedBindingFactory(clientId, 7));
        // Combines pair4, derived10, the rate limit and derived7. It is read by statsService,
        // samplingSchedule, frameService, nineWay0, sevenWay2, sixWay0 and pair12.
        fourWay0Provider = ScopedProviders.cached(new FourWayBindingFactory(pair4Provider, derived10Provider, rateLimitProvider, derived7, 0));
        shutdownProvider = new ShutdownFactory(shutdownOptionProvider);
        // Reads the trace config pair. The trace sink built from it is an input of statsService
        // only.
        TraceStoreFactory traceStore = (TraceStoreFactory) (traceStoreProvider = new TraceStoreFactory(instanceProvider, traceConfigPairProvider));
        traceSinkProvider = new TraceSinkFactory(traceStore);
        StatsFactory stats = (StatsFactory) (statsProvider = new StatsFactory(instanceProvider));
        fiveWay3Provider = ScopedProviders.cached(new FiveWayBindingFactory(timerProvider, (LazyProvider) stats, flags,
                shutdownProvider, instanceProvider, 3, (short[]) null));
        LazyProvider value5 = value5Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 5));
        // Ten inputs, and the second metric service after elevenWay1. pair6Provider pairs it with
        // a client-id alias for the collection list.
        LazyProvider statsService = statsServiceProvider = ScopedProviders.cached(new StatsServiceFactory(recorderProvider,
                instanceProvider, pair4Provider, fourWay0Provider, keyedPairProvider, shutdownProvider, traceSinkProvider,
                fiveWay3Provider, value5, sharedFourWayProvider));
        pair6Provider = new TwoWayBindingFactory(shutdownOptionProvider, statsService, 6);
        core7OptionProvider = clientId;
        CoreBindingFactory core7 = (CoreBindingFactory) (core7Provider = new CoreBindingFactory(clientId, 7));
        fourWay2OptionProvider = clientId;
        // Joins the recorder, core7, clientId and sharedFourWay. It reaches the collection list
        // through pair9Provider.
        LazyProvider fourWay2 = fourWay2Provider = ScopedProviders.cached(new FourWayBindingFactory(recorderProvider,
                (LazyProvider) core7, clientId, sharedFourWayProvider, 2, (char[]) null));
        pair9Provider = new TwoWayBindingFactory(clientId, fourWay2, 9);
        ConstantHolder delegateServiceDefaults = DelegateServiceDefaults.INSTANCE;
        // This wrapper is read twice: by core9Provider, an input of the snapshot service, and by
        // pair10Provider.
        ValueWrapper delegateServiceDefaultsWrapper = (ValueWrapper) (delegateServiceDefaultsProvider = new ValueWrapper(delegateServiceDefaults, 0));
        core9Provider = new CoreBindingFactory(delegateServiceDefaultsWrapper, 9);
        DelegatingProvider snapshotServiceDelegate = (DelegatingProvider) (snapshotServiceDelegateProvider = new DelegatingProvider());
        triple3OptionProvider = clientId;
        triple3Provider = ScopedProviders.cached(new ThreeWayBindingFactory(snapshotServiceDelegate, clientId, sharedFourWayProvider, 3));
        snapshotConfigProvider = new SnapshotConfigFactory(flagsProvider);
        flag2Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 2));
        // Starts the chain constant2, core0, its wrapper, derived16. derived16 is shared by the
        // snapshot sampler and the snapshot delegate factory.
        LazyProvider constant2 = constant2Provider = ScopedProviders.cached(new ConstantHolder(2));
        LazyProvider core0 = core0Provider = ScopedProviders.cached(new CoreBindingFactory(constant2, 0));
        ValueWrapper core0Wrapper = (ValueWrapper) (core0WrapperProvider = new ValueWrapper(core0, 1, null));
        LazyProvider derived16 = ScopedProviders.cached(new DerivedBindingFactory(core0Wrapper, 16));
        derived16Provider = derived16;
        snapshotSamplerProvider = new SnapshotSamplerFactory(derived16, keyedPairProvider);
        value7Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 7));
        snapshotDelegateProvider = new SnapshotDelegateFactory(snapshotServiceDelegateProvider, derived16);
        flag0Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 0));
        LazyProvider core18 = core18Provider = ReusableProviders.reusable(new CoreBindingFactory(flagsProvider, 18));
        LazyProvider derived14 = derived14Provider = ScopedProviders.cached(new DerivedBindingFactory(core18, 14));
        // Takes the instance, flag0, derived14 (from core18 over flags) and core9.
        snapshotEventProvider = new SnapshotEventFactory(instanceProvider, flag0Provider, derived14, core9Provider);
        snapshotServiceOptionProvider = clientId;
        LazyProvider flag1 = flag1Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 1));
        // Fourteen inputs. Two of them, triple3Provider and snapshotDelegateProvider, hold the
        // DelegatingProvider bound just below, which is how the service reaches back to itself.
        LazyProvider snapshotService = ScopedProviders.cached(new SnapshotServiceFactory(recorderProvider, instanceProvider,
                pair4Provider, core9Provider, triple3Provider, snapshotConfigProvider, flag2Provider, sharedFourWayProvider,
                snapshotSamplerProvider, value7Provider, snapshotDelegateProvider, snapshotEventProvider,
                snapshotServiceOptionProvider, flag1));
        // The delegate may be bound only once.
        if (snapshotServiceDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        // Binding the cached snapshot service here closes the loop. This must come after
        // snapshotService is created, and before anything resolves triple3Provider or
        // snapshotDelegateProvider.
        snapshotServiceDelegate.delegate = snapshotService;
        // Reads the service through the delegate rather than the local snapshotService, pairing it
        // with the delegate-service defaults wrapper.
        pair10Provider = new TwoWayBindingFactory(delegateServiceDefaultsProvider, snapshotServiceDelegateProvider, 10);
        ConstantHolder scheduledServiceDefaults = ScheduledServiceDefaults.INSTANCE;
        // One wrapper shared by core6Provider and pair8Provider, so the frame service and its
        // collection entry see the same defaults.
        ValueWrapper scheduledServiceDefaultsWrapper = new ValueWrapper(scheduledServiceDefaults, 0);
        scheduledServiceDefaultsProvider = scheduledServiceDefaultsWrapper;
        core6Provider = new CoreBindingFactory(scheduledServiceDefaultsWrapper, 6);
        frameServiceOptionProvider = clientId;
        stackProvider = new StackFactory(flagValuesProvider);
        flag19Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 19));
        value10Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 10));
        value9Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 9));
        // The frame config and frame tracker are each built once and shared by
        // frameMonitorProvider and frameSupportProvider.
        frameConfigProvider = new FrameConfigFactory(instanceProvider);
        FrameTrackerFactory frameTracker = new FrameTrackerFactory(instanceProvider);
        frameTrackerProvider = frameTracker;
        FrameMonitorFactory frameMonitor = (FrameMonitorFactory) (frameMonitorProvider = new FrameMonitorFactory(frameConfigProvider,
                frameTracker, value9Provider));
        frameSupportProvider = new FrameSupportFactory(frameMonitor, frameConfigProvider, frameTracker, sharedFourWayProvider,
                core6Provider, recorderProvider, value9Provider);
        // Combines the instance, fourWay0 and the rate limit. Through pair5 it feeds the frame
        // set, nineWay0 and fiveWay4.
        SamplingScheduleFactory samplingSchedule = (SamplingScheduleFactory) (samplingScheduleProvider = new SamplingScheduleFactory(
                instanceProvider, fourWay0Provider, rateLimitProvider));
        LazyProvider pair5 = pair5Provider = ReusableProviders.reusable(new TwoWayBindingFactory(samplingSchedule, instanceProvider, 5));
        // Pairs pair5 with the empty set.
        frameSetProvider = new FrameSetFactory(pair5, emptySet);
        value11Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 11));
        flag3Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 3));
        LazyProvider value0 = value0Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 0));
        FrameOptionsFactory frameOptions = (FrameOptionsFactory) (frameOptionsProvider = new FrameOptionsFactory(value0));
        // Sixteen inputs. The frame service reaches the metric services twice: through
        // pair8Provider in the collection list and through frameServiceWrapperProvider in
        // MetricServicesFactory.
        LazyProvider frameService = frameServiceProvider = ScopedProviders.cached(new FrameServiceFactory(recorderProvider,
                sharedFourWayProvider, core6Provider, frameServiceOptionProvider, pair4Provider, fourWay0Provider,
                stackProvider, flag19Provider, value10Provider, value9Provider, frameSupportProvider, frameSetProvider,
                sharedExecutorWrapperProvider, value11Provider, flag3Provider, frameOptions));
        pair8Provider = new TwoWayBindingFactory(scheduledServiceDefaultsWrapper, frameService, 8);
        ConstantHolder queuedServiceDefaults = QueuedServiceDefaults.INSTANCE;
        ValueWrapper queuedServiceDefaultsWrapper = new ValueWrapper(queuedServiceDefaults, 0);
        queuedServiceDefaultsProvider = queuedServiceDefaultsWrapper;
        // One queue factory serves both derived17Provider and nineWay0Provider directly.
        QueueFactory queue = new QueueFactory(queuedServiceDefaultsWrapper);
        queueProvider = queue;
        derived17Provider = new DerivedBindingFactory(queue, 17);
        LazyProvider flag14 = flag14Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 14));
        // Nine inputs. pair11Provider pairs it with the queued-service defaults wrapper for the
        // collection list.
        LazyProvider nineWay0 = nineWay0Provider = ScopedProviders.cached(new NineWayBindingFactory(recorderProvider,
                instanceProvider, fourWay0Provider, keyedPairProvider, queue, derived17Provider, flag14,
                sharedFourWayProvider, pair5Provider, 0));
        pair11Provider = new TwoWayBindingFactory(queuedServiceDefaultsWrapper, nineWay0, 11);
        core5OptionProvider = clientId;
        core5Provider = new CoreBindingFactory(clientId, 5);
        value8Provider = ReusableProviders.reusable(new ContextValueFactory(instanceProvider, 8));
        // Reads flags, core5 and the instance. It is the last input of sevenWay0Provider, which
        // reaches the collection list through pair7Provider.
        CrashConfigFactory crashConfig = (CrashConfigFactory) (crashConfigProvider = new CrashConfigFactory(flagsProvider,
                core5Provider, instanceProvider));
        LazyProvider sevenWay0 = sevenWay0Provider = ScopedProviders.cached(new SevenWayBindingFactory(recorderProvider,
                instanceProvider, keyedPairProvider, core5Provider, value8Provider, flagsProvider, crashConfig, 0));
        pair7Provider = new TwoWayBindingFactory(clientId, sevenWay0, 7);
        ConstantHolder contextServiceDefaults = ContextServiceDefaults.INSTANCE;
        ValueWrapper contextServiceDefaultsWrapper = (ValueWrapper) (contextServiceDefaultsProvider = new ValueWrapper(contextServiceDefaults, 0));
        core10Provider = new CoreBindingFactory(contextServiceDefaultsWrapper, 10);
        // Reads the instance, flags and the trace config pair, and feeds sevenWay2, which reaches
        // the collection list through derived19Provider.
        networkConfigProvider = new NetworkConfigFactory(instanceProvider, flagsProvider, traceConfigPairProvider);
        LazyProvider derived0 = derived0Provider = ReusableProviders.reusable(new DerivedBindingFactory(instanceProvider, 0));
        LazyProvider sevenWay2 = sevenWay2Provider = ScopedProviders.cached(new SevenWayBindingFactory(recorderProvider,
                instanceProvider, fourWay0Provider, sharedFourWayProvider, core10Provider, networkConfigProvider, derived0,
                2, (char[]) null));
        derived19Provider = new DerivedBindingFactory(sevenWay2, 19);
        ConstantHolder configuredServiceDefaults = ConfiguredServiceDefaults.INSTANCE;
        configuredServiceDefaultsProvider = new ValueWrapper(configuredServiceDefaults, 0);
        timerServiceOptionProvider = clientId;
        core12OptionProvider = clientId;
        core12Provider = new CoreBindingFactory(clientId, 12);
        core14Provider = new CoreBindingFactory(timerServiceOptionProvider, 14);
        LazyProvider derived3 = derived3Provider = ReusableProviders.reusable(new DerivedBindingFactory(instanceProvider, 3));
        // sevenWay3 feeds both timerServiceProvider and triple4Provider. That is the only link
        // between those two entries of the collection list.
        LazyProvider sevenWay3 = ScopedProviders.cached(new SevenWayBindingFactory(recorderProvider, keyedPairProvider,
                core12Provider, core14Provider, derived3, stackProvider, samplerProvider, 3, (short[]) null));
        sevenWay3Provider = sevenWay3;
        timerServiceProvider = new TimerServiceFactory(timerServiceOptionProvider, clientId, sevenWay3);
        core13Provider = new CoreBindingFactory(configuredServiceDefaultsProvider, 13);
        LazyProvider derived2 = derived2Provider = ReusableProviders.reusable(new DerivedBindingFactory(instanceProvider, 2));
        LazyProvider sixWay2 = ScopedProviders.cached(new SixWayBindingFactory(recorderProvider, sharedFourWayProvider,
                core13Provider, coreClientIdBindingProvider, derived2, stackProvider, 2, (char[]) null));
        sixWay2Provider = sixWay2;
        // Pairs sixWay2 with the timer service. fiveWay5Provider then takes the configured
        // defaults, an alias, the timer service, sixWay2 and this pair.
        LazyProvider pair13 = pair13Provider = ScopedProviders.cached(new TwoWayBindingFactory(sixWay2, timerServiceProvider, 13, null));
        fiveWay5Provider = new FiveWayBindingFactory(configuredServiceDefaultsProvider, timerServiceOptionProvider,
                timerServiceProvider, sixWay2, pair13, 5, (boolean[]) null);
        triple4Provider = new ThreeWayBindingFactory(timerServiceOptionProvider, clientId, sevenWay3, 4, (char[]) null);
        ConstantHolder collectedServiceDefaults = CollectedServiceDefaults.INSTANCE;
        ValueWrapper collectedServiceDefaultsWrapper = (ValueWrapper) (collectedServiceDefaultsProvider = new ValueWrapper(collectedServiceDefaults, 0));
        core19Provider = new CoreBindingFactory(collectedServiceDefaultsWrapper, 19);
        LazyProvider flag17 = flag17Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 17));
        // Six inputs ending in flagValues. It is read only by elevenWay0Provider.
        sixWay0Provider = ScopedProviders.cached(new SixWayBindingFactory(fourWay0Provider, keyedPairProvider,
                sharedFourWayProvider, core19Provider, flag17, flagValuesProvider, 0));
        LazyProvider flag12 = flag12Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 12));
        fiveWay4Provider = ScopedProviders.cached(new FiveWayBindingFactory(core19Provider, instanceProvider, flag18Provider,
                flag12, pair5Provider, 4, (int[]) null));
        flag13Provider = ReusableProviders.reusable(new ContextFlagFactory(instanceProvider, 13));
        ConstantHolder metricServiceDefaults = MetricServiceDefaults.INSTANCE;
        ValueWrapper metricServiceDefaultsWrapper = (ValueWrapper) (metricServiceDefaultsProvider = new ValueWrapper(metricServiceDefaults, 1, null));
        // Eleven inputs: the recorder, flags, instance, sixWay0, keyedPair, core19, fiveWay4,
        // clock, flag13, sharedFourWay and the wrapped metric-service defaults.
        elevenWay0Provider = ScopedProviders.cached(new ElevenWayBindingFactory(recorderProvider, flagsProvider,
                instanceProvider, sixWay0Provider, keyedPairProvider, core19Provider, fiveWay4Provider, clockProvider,
                flag13Provider, sharedFourWayProvider, metricServiceDefaultsWrapper, 0));
        derived18OptionProvider = clientId;
        derived18Provider = new DerivedBindingFactory(clientId, 18);
        derived1Provider = ReusableProviders.reusable(new DerivedBindingFactory(instanceProvider, 1));
        pair12Provider = new TwoWayBindingFactory(fourWay0Provider, coreClientIdBindingProvider, 12, null);
        // Sized for two single providers and ten collection providers. elevenWay0 and pair12 go in
        // through addProvider. The ten service entries, from derived15 to triple4, go in through
        // addCollectionProvider.
        List metricServiceProviders = CollectionUtils.presizedList(2);
        List metricServiceCollections = CollectionUtils.presizedList(10);
        CollectionUtils.addCollectionProvider(derived15Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(pair6Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(pair9Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(pair10Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(pair8Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(pair11Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(pair7Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(derived19Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(fiveWay5Provider, metricServiceCollections);
        CollectionUtils.addCollectionProvider(triple4Provider, metricServiceCollections);
        CollectionUtils.addProvider(elevenWay0Provider, metricServiceProviders);
        CollectionUtils.addProvider(pair12Provider, metricServiceProviders);
        metricServiceSetProvider = new ProviderSet(metricServiceProviders, metricServiceCollections);
        // Wraps the cached frame service for MetricServicesFactory. The elevenWay0 wrapper below
        // does the same.
        frameServiceWrapperProvider = new ValueWrapper(frameServiceProvider, 0);
        metricServicesOptionProvider = clientId;
        ValueWrapper elevenWayWrapper = (ValueWrapper) (elevenWayWrapperProvider = new ValueWrapper(elevenWay0Provider, 0));
        MetricServicesFactory metricServices = (MetricServicesFactory) (metricServicesProvider = new MetricServicesFactory(
                frameServiceWrapperProvider, metricServicesOptionProvider, elevenWayWrapper));
        // Combines the metric service set, the MetricServicesFactory and
        // metricServiceDefaultsProvider, which is the same wrapper elevenWay0 received.
        primesMetricServicesProvider = new ThreeWayBindingFactory(metricServiceSetProvider, (LazyProvider) metricServices,
                metricServiceDefaultsProvider, 2, (char[]) null);
        lifecycleOptionProvider = clientId;
        lifecycleExtraOptionProvider = clientId;
        // Passes the empty set twice, clientId twice, and the lifecycle provider, with the
        // instance first.
        activityLifecycleCallbacksProvider = new SixWayBindingFactory(instanceProvider, (LazyProvider) emptySet,
                (LazyProvider) emptySet, clientId, lifecycleProvider, clientId, 4, (int[]) null);
        // Sized for the three string-keyed listeners put next. The keys are plain text, so a
        // renamed key silently makes a new entry.
        EntryMapBuilder startupListeners = new EntryMapBuilder(3, null);
        startupListeners.put("Set BlockableFutures failure mode", failureModeProvider);
        startupListeners.put("PrimesMetricServices", primesMetricServicesProvider);
        startupListeners.put("ActivityLifecycleCallbacks", activityLifecycleCallbacksProvider);
        // The raw cast hands the builder's map to ProviderMap as a plain Map.
        ProviderMap startupListenerMap = (ProviderMap) (startupListenerMapProvider = new ProviderMap((Map) startupListeners.map));
        // Combines the lifecycle provider, the empty map and the three-listener map. It is
        // registered as the STARTUP_LISTENERS stage.
        startupListenersProvider = new ThreeWayBindingFactory(lifecycleProvider, emptyMap, (LazyProvider) startupListenerMap,
                6, (float[]) null);
        LazyProvider log = logProvider = ScopedProviders.cached(LogBinding.INSTANCE);
        // Pairs the instance with the log binding. It is the first of three providers in the log
        // set.
        pair17Provider = ScopedProviders.cached(new TwoWayBindingFactory(instanceProvider, log, 17, null));
        transportProvider = ScopedProviders.cached(TransportBinding.INSTANCE);
        loggingOptionProvider = clientId;
        // Feeds derived6Provider, the third log-set entry, from the unwrapped shared executor and
        // clientId.
        LazyProvider pair3 = pair3Provider = ScopedProviders.cached(new TwoWayBindingFactory(sharedExecutorProvider, clientId, 3));
        derived6Provider = ScopedProviders.cached(new DerivedBindingFactory(pair3, 6));
        // Sized for the three adds that follow: pair17, transport and derived6.
        List logProviders = CollectionUtils.presizedList(3);
        List logCollections = CollectionUtils.presizedList(0);
        CollectionUtils.addProvider(pair17Provider, logProviders);
        CollectionUtils.addProvider(transportProvider, logProviders);
        CollectionUtils.addProvider(derived6Provider, logProviders);
        ProviderSet logSet = (ProviderSet) (logSetProvider = new ProviderSet(logProviders, logCollections));
        LogSinkFactory logSink = (LogSinkFactory) (logSinkProvider = new LogSinkFactory(logSet));
        logSinkOptionProvider = clientId;
        // Pairs the log sink built over the three-provider set with clientId. It is registered as
        // the LOGGING stage.
        loggingProvider = new TwoWayBindingFactory(logSink, clientId, 18, null);
        // Uses the empty set and flagStoreProvider itself, not its wrapper.
        uncaughtExceptionHandlerProvider = new TwoWayBindingFactory(emptySet, flagStoreProvider, 16);
        // Sized for the four StartupStage entries that follow. Each key is an enum constant, not a
        // string.
        EntryMapBuilder startupStages = new EntryMapBuilder(4, null);
        startupStages.put(StartupStage.APP_DOCTOR, appDoctorProvider);
        startupStages.put(StartupStage.STARTUP_LISTENERS, startupListenersProvider);
        startupStages.put(StartupStage.LOGGING, loggingProvider);
        startupStages.put(StartupStage.UNCAUGHT_EXCEPTION_HANDLER, uncaughtExceptionHandlerProvider);
        ProviderMapProvider startupStageMap = (ProviderMapProvider) (startupStageMapProvider = new ProviderMapProvider((Map) startupStages.map));
        // Pairs a client-id alias with the four-stage map and publishes the result as the graph's
        // root.
        startupProvider = ScopedProviders.cached(new TwoWayBindingFactory(stageMapClientIdProvider, startupStageMap, 15, null));
    }
}
