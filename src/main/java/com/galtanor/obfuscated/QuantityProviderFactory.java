package com.galtanor.obfuscated;

/**
 * Factory for {@link QuantityProvider}.
 */
public class QuantityProviderFactory
{
    /**
     * Creates a {@link QuantityProvider}
     *
     * @param src                the source radio map path
     * @param localDeviceOs      the local device OS
     * @param compatibilityLayer whether ids are mapped depending on the device OS
     *
     * @return QuantityProvider
     */
    public static QuantityProvider create(RadioMapPath src,
                                          DeviceOs localDeviceOs,
                                          boolean compatibilityLayer)
    {
        // The radio map is taken from the path once, in the provider's constructor.
        return new IndoorQuantityProvider(src, localDeviceOs, compatibilityLayer);
    }
}
