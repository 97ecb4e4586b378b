/*
 * Lists, as fully qualified class names, the ad adapter factories that AdapterFactorySetProvider
 * tries to create by reflection. Nothing here loads a class. A name only takes effect if that
 * class is present at run time, has a public constructor taking AppServices and
 * AdapterFilterFactory, and implements AdAdapterFactory. Any name that fails one of these is
 * skipped when the set is built.
 */
package ad.factories

interface AdAdapterFactoryRegistry {
    /**
     * The companion is named, so Kotlin code reaches the set through the interface name, as
     * AdapterFactorySetProvider does with with(AdAdapterFactoryRegistry).
     */
    companion object AdapterFactoryClassNames {
        /**
         * setOf keeps insertion order, so the provider tries the factories and adds them to its
         * own set from top to bottom. A repeated name would be kept only once.
         */
        val ADAPTER_FACTORY_CLASS_NAMES: Set<String> = setOf(
                "com.ixtenix.inventory.navidad.adapters.adx.AdxAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.admobhb.AdmobHBRendererAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.pangle.PangleHBRendererAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.s2s.S2SAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.applovin.ApplovinAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.applovin.mediation.ApplovinMediationFactory",
                "com.ixtenix.inventory.navidad.adapters.facebook.FacebookAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.fyber.FyberAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.inmobi.InmobiAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.mobvista.MobvistaAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.mobvista.MobvistaHBAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.mytarget.MytargetAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.smaato.SmaatoAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.supersonic.SupersonicAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.amazon.AmazonAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.amazon.AmazonHbAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.ironsource.IronSourceMediationAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.kidoz.KidozAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.huawei.HuaweiAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.huawei.HuaweiChinaAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.bidmachine.BidmachineAdAdapterFactory",
                "com.ixtenix.inventory.navidad.adapters.bigo.BigoHBFactory",
                "com.ixtenix.inventory.navidad.adapters.yso.YsoHBFactory",
        )
    }
}
