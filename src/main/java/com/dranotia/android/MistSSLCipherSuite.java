/*
 * Translates a configuration name into the int a TLS layer uses for it, all through one string
 * switch in getCipher. The names come from several groups that share one return type: registered
 * TLS cipher suite codes, older SSL 2 and vendor-range codes, protocol version numbers, SRTP
 * protection profiles, and option identifiers with their allowed settings. Because these groups
 * reuse the same small numbers, a returned int only has meaning when the caller already knows
 * which kind of name it passed. The class holds no fields, so each call depends on nothing but the
 * exact, case-sensitive string it is given.
 */
package com.dranotia.android;

/**
 * Maps SSL/TLS cipher suite, SRTP profile and SSL option names to their numeric values.
 * Unknown names map to TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256.
 */
class MistSSLCipherSuite {

    /**
     * Looks up the name by exact string equality, so a name that differs only in case or has stray
     * whitespace falls through to the default. A null argument makes the string switch throw a
     * NullPointerException before any case is tried. Java rejects a duplicate case label at
     * compile time, so a name can appear only once, and adding an entry that already exists will
     * not build; the same numeric value may still appear under many names.
     */
    protected static int getCipher(String mCipher) {
        // The starting 0 is never returned, since every case and the default assign a value before
        // the break.
        int cipher = 0;
        // Case order has no effect on the result, so the groups below are arranged by family
        // rather than by numeric value. The TLS suite codes are 16-bit numbers, written in hex to
        // match the way they are registered.
        switch (mCipher) {
            // Both spellings of the null suite give 0x0000, and several option settings below also
            // give 0. A result of 0 therefore does not mean the name was unrecognised;
            // unrecognised names get the default value instead.
            case "SSL_NULL_WITH_NULL_NULL": cipher                          = 0x0000; break;
            case "TLS_NULL_WITH_NULL_NULL": cipher                          = 0x0000; break;
            case "TLS_RSA_WITH_NULL_MD5": cipher                            = 0x0001; break;
            case "TLS_RSA_WITH_NULL_SHA": cipher                            = 0x0002; break;
            case "TLS_RSA_EXPORT_WITH_RC4_40_MD5": cipher                   = 0x0003; break;
            case "TLS_RSA_WITH_RC4_128_MD5": cipher                         = 0x0004; break;
            case "TLS_RSA_WITH_RC4_128_SHA": cipher                         = 0x0005; break;
            case "TLS_RSA_EXPORT_WITH_RC2_CBC_40_MD5": cipher               = 0x0006; break;
            case "TLS_RSA_WITH_IDEA_CBC_SHA": cipher                        = 0x0007; break;
            case "TLS_RSA_EXPORT_WITH_DES40_CBC_SHA": cipher                = 0x0008; break;
            case "TLS_RSA_WITH_DES_CBC_SHA": cipher                         = 0x0009; break;
            case "TLS_RSA_WITH_3DES_EDE_CBC_SHA": cipher                    = 0x000A; break;
            case "TLS_DH_DSS_EXPORT_WITH_DES40_CBC_SHA": cipher             = 0x000B; break;
            case "TLS_DH_DSS_WITH_DES_CBC_SHA": cipher                      = 0x000C; break;
            case "TLS_DH_DSS_WITH_3DES_EDE_CBC_SHA": cipher                 = 0x000D; break;
            case "TLS_DH_RSA_EXPORT_WITH_DES40_CBC_SHA": cipher             = 0x000E; break;
            case "TLS_DH_RSA_WITH_DES_CBC_SHA": cipher                      = 0x000F; break;
            case "TLS_DH_RSA_WITH_3DES_EDE_CBC_SHA": cipher                 = 0x0010; break;
            case "TLS_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA": cipher            = 0x0011; break;
            case "TLS_DHE_DSS_WITH_DES_CBC_SHA": cipher                     = 0x0012; break;
            case "TLS_DHE_DSS_WITH_3DES_EDE_CBC_SHA": cipher                = 0x0013; break;
            case "TLS_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA": cipher            = 0x0014; break;
            case "TLS_DHE_RSA_WITH_DES_CBC_SHA": cipher                     = 0x0015; break;
            case "TLS_DHE_RSA_WITH_3DES_EDE_CBC_SHA": cipher                = 0x0016; break;
            case "TLS_DH_anon_EXPORT_WITH_RC4_40_MD5": cipher               = 0x0017; break;
            case "TLS_DH_anon_WITH_RC4_128_MD5": cipher                     = 0x0018; break;
            case "TLS_DH_anon_EXPORT_WITH_DES40_CBC_SHA": cipher            = 0x0019; break;
            case "TLS_DH_anon_WITH_DES_CBC_SHA": cipher                     = 0x001A; break;
            case "TLS_DH_anon_WITH_3DES_EDE_CBC_SHA": cipher                = 0x001B; break;
            // The TLS codes jump here from 0x001B to 0x002F, so no name in this switch yields a
            // value in 0x001F to 0x002E, apart from the FORTEZZA entries further down, which use
            // 0x001C to 0x001E.
            case "TLS_RSA_WITH_AES_128_CBC_SHA": cipher                     = 0x002F; break;
            case "TLS_DH_DSS_WITH_AES_128_CBC_SHA": cipher                  = 0x0030; break;
            case "TLS_DH_RSA_WITH_AES_128_CBC_SHA": cipher                  = 0x0031; break;
            case "TLS_DHE_DSS_WITH_AES_128_CBC_SHA": cipher                 = 0x0032; break;
            case "TLS_DHE_RSA_WITH_AES_128_CBC_SHA": cipher                 = 0x0033; break;
            case "TLS_DH_anon_WITH_AES_128_CBC_SHA": cipher                 = 0x0034; break;
            case "TLS_RSA_WITH_AES_256_CBC_SHA": cipher                     = 0x0035; break;
            case "TLS_DH_DSS_WITH_AES_256_CBC_SHA": cipher                  = 0x0036; break;
            case "TLS_DH_RSA_WITH_AES_256_CBC_SHA": cipher                  = 0x0037; break;
            case "TLS_DHE_DSS_WITH_AES_256_CBC_SHA": cipher                 = 0x0038; break;
            case "TLS_DHE_RSA_WITH_AES_256_CBC_SHA": cipher                 = 0x0039; break;
            case "TLS_DH_anon_WITH_AES_256_CBC_SHA": cipher                 = 0x003A; break;
            case "TLS_RSA_WITH_NULL_SHA256": cipher                         = 0x003B; break;
            case "TLS_RSA_WITH_AES_128_CBC_SHA256": cipher                  = 0x003C; break;
            case "TLS_RSA_WITH_AES_256_CBC_SHA256": cipher                  = 0x003D; break;
            // The Camellia and AES-SHA256 entries interleave ranges: 0x0041 to 0x0046 here, then
            // 0x0067 and 0x006B, then 0x0084 to 0x0089, followed by the EXPORT1024 block at 0x0062
            // to 0x0066, which comes after them in the text although its values are lower.
            case "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA": cipher                = 0x0041; break;
            case "TLS_DH_DSS_WITH_CAMELLIA_128_CBC_SHA": cipher             = 0x0042; break;
            case "TLS_DH_RSA_WITH_CAMELLIA_128_CBC_SHA": cipher             = 0x0043; break;
            case "TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA": cipher            = 0x0044; break;
            case "TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA": cipher            = 0x0045; break;
            case "TLS_DH_anon_WITH_CAMELLIA_128_CBC_SHA": cipher            = 0x0046; break;
            case "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256": cipher              = 0x0067; break;
            case "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256": cipher              = 0x006B; break;
            case "TLS_RSA_WITH_CAMELLIA_256_CBC_SHA": cipher                = 0x0084; break;
            case "TLS_DH_DSS_WITH_CAMELLIA_256_CBC_SHA": cipher             = 0x0085; break;
            case "TLS_DH_RSA_WITH_CAMELLIA_256_CBC_SHA": cipher             = 0x0086; break;
            case "TLS_DHE_DSS_WITH_CAMELLIA_256_CBC_SHA": cipher            = 0x0087; break;
            case "TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA": cipher            = 0x0088; break;
            case "TLS_DH_anon_WITH_CAMELLIA_256_CBC_SHA": cipher            = 0x0089; break;
            case "TLS_RSA_EXPORT1024_WITH_DES_CBC_SHA": cipher              = 0x0062; break;
            case "TLS_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA": cipher          = 0x0063; break;
            case "TLS_RSA_EXPORT1024_WITH_RC4_56_SHA": cipher               = 0x0064; break;
            case "TLS_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA": cipher           = 0x0065; break;
            case "TLS_DHE_DSS_WITH_RC4_128_SHA": cipher                     = 0x0066; break;

            // Only the 128-bit GCM suites are listed; for example the DHE_RSA suite is 0x009E,
            // while the plain RSA suite 0x009C is written after the DHE ones.
            case "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256": cipher              = 0x009E; break;
            case "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256": cipher              = 0x00A2; break;
            case "TLS_RSA_WITH_AES_128_GCM_SHA256": cipher                  = 0x009C; break;

            // Elliptic-curve suites sit in the 0xC0xx block. Within 0xC001 to 0xC019 they run in
            // sets of five per key exchange (ECDH_ECDSA, ECDHE_ECDSA, ECDH_RSA, ECDHE_RSA,
            // ECDH_anon), each set covering NULL, RC4, 3DES, AES-128 and AES-256 in that order.
            case "TLS_ECDH_ECDSA_WITH_NULL_SHA": cipher                     = 0xC001; break;
            case "TLS_ECDH_ECDSA_WITH_RC4_128_SHA": cipher                  = 0xC002; break;
            case "TLS_ECDH_ECDSA_WITH_3DES_EDE_CBC_SHA": cipher             = 0xC003; break;
            case "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA": cipher              = 0xC004; break;
            case "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA": cipher              = 0xC005; break;
            case "TLS_ECDHE_ECDSA_WITH_NULL_SHA": cipher                    = 0xC006; break;
            case "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA": cipher                 = 0xC007; break;
            case "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA": cipher            = 0xC008; break;
            case "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA": cipher             = 0xC009; break;
            case "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA": cipher             = 0xC00A; break;
            case "TLS_ECDH_RSA_WITH_NULL_SHA": cipher                       = 0xC00B; break;
            case "TLS_ECDH_RSA_WITH_RC4_128_SHA": cipher                    = 0xC00C; break;
            case "TLS_ECDH_RSA_WITH_3DES_EDE_CBC_SHA": cipher               = 0xC00D; break;
            case "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA": cipher                = 0xC00E; break;
            case "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA": cipher                = 0xC00F; break;
            case "TLS_ECDHE_RSA_WITH_NULL_SHA": cipher                      = 0xC010; break;
            case "TLS_ECDHE_RSA_WITH_RC4_128_SHA": cipher                   = 0xC011; break;
            case "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA": cipher              = 0xC012; break;
            case "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA": cipher               = 0xC013; break;
            case "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA": cipher               = 0xC014; break;
            case "TLS_ECDH_anon_WITH_NULL_SHA": cipher                      = 0xC015; break;
            case "TLS_ECDH_anon_WITH_RC4_128_SHA": cipher                   = 0xC016; break;
            case "TLS_ECDH_anon_WITH_3DES_EDE_CBC_SHA": cipher              = 0xC017; break;
            case "TLS_ECDH_anon_WITH_AES_128_CBC_SHA": cipher               = 0xC018; break;
            case "TLS_ECDH_anon_WITH_AES_256_CBC_SHA": cipher               = 0xC019; break;

            // The SHA256 CBC variants are not adjacent: ECDHE_ECDSA uses 0xC023 and ECDHE_RSA uses
            // 0xC027.
            case "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256": cipher            = 0xC027; break;
            case "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256": cipher         = 0xC023; break;

            // 0xC02F here is the same number as the default branch, so asking for this suite by
            // name and passing an unknown name give identical results.
            case "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256": cipher            = 0xC02D; break;
            case "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256": cipher             = 0xC02F; break;
            case "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256": cipher           = 0xC02B; break;
            case "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256": cipher              = 0xC031; break;

            // This value is the registered code for the RSA SEED suite, distinct from
            // TLS_DH_RSA_WITH_DES_CBC_SHA.
            case "TLS_RSA_WITH_SEED_CBC_SHA": cipher                         = 0x0096; break;
            // Signalling values rather than real suites; 0x5600 sits well outside the ranges used
            // by the other TLS names, and 0x00FF sits at the end of the first 256-code block.
            case "TLS_FALLBACK_SCSV": cipher                                 = 0x5600; break;
            case "TLS_EMPTY_RENEGOTIATION_INFO_SCSV": cipher                 = 0x00FF; break;

            // Uppercase ANON aliases, matched separately because the switch is case-sensitive,
            // return exactly the same codes as the lowercase _anon names above, e.g. both AES_128
            // spellings give 0x0034.
            case "TLS_DH_ANON_WITH_AES_128_CBC_SHA": cipher                  = 0x0034; break;
            case "TLS_DH_ANON_WITH_AES_256_CBC_SHA": cipher                  = 0x003A; break;
            case "TLS_DH_ANON_WITH_CAMELLIA_128_CBC_SHA": cipher             = 0x0046; break;
            case "TLS_DH_ANON_WITH_CAMELLIA_256_CBC_SHA": cipher             = 0x0089; break;

            // SSL 2 cipher kinds use the small numbers 1 to 7, which overlap the SSL_RSA_ names
            // below and the option identifiers further down.
            case "SSL_CK_RC4_128_WITH_MD5": cipher                         = 1; break;
            case "SSL_CK_RC4_128_EXPORT40_WITH_MD5": cipher                = 2; break;
            case "SSL_CK_RC2_128_CBC_WITH_MD5": cipher                     = 3; break;
            case "SSL_CK_RC2_128_CBC_EXPORT40_WITH_MD5": cipher            = 4; break;
            case "SSL_CK_IDEA_128_CBC_WITH_MD5": cipher                    = 5; break;
            case "SSL_CK_DES_64_CBC_WITH_MD5": cipher                      = 6; break;
            case "SSL_CK_DES_192_EDE3_CBC_WITH_MD5": cipher                = 7; break;

            // The low byte of each SSL_EN_ value repeats the matching SSL_CK_ number: 0xFF03 &
            // 0xFF is 3, the same as SSL_CK_RC2_128_CBC_WITH_MD5.
            case "SSL_EN_RC4_128_WITH_MD5": cipher                         = 0xFF01; break;
            case "SSL_EN_RC4_128_EXPORT40_WITH_MD5": cipher                = 0xFF02; break;
            case "SSL_EN_RC2_128_CBC_WITH_MD5": cipher                     = 0xFF03; break;
            case "SSL_EN_RC2_128_CBC_EXPORT40_WITH_MD5": cipher            = 0xFF04; break;
            case "SSL_EN_IDEA_128_CBC_WITH_MD5": cipher                    = 0xFF05; break;
            case "SSL_EN_DES_64_CBC_WITH_MD5": cipher                      = 0xFF06; break;
            case "SSL_EN_DES_192_EDE3_CBC_WITH_MD5": cipher                = 0xFF07; break;

            // Written in decimal, yet these are the same values as the TLS_RSA_ names:
            // SSL_RSA_WITH_3DES_EDE_CBC_SHA gives 10, which equals 0x000A for
            // TLS_RSA_WITH_3DES_EDE_CBC_SHA.
            case "SSL_RSA_WITH_NULL_MD5": cipher                            = 1; break;
            case "SSL_RSA_WITH_NULL_SHA": cipher                            = 2; break;
            case "SSL_RSA_EXPORT_WITH_RC4_40_MD5": cipher                   = 3; break;
            case "SSL_RSA_WITH_RC4_128_MD5": cipher                         = 4; break;
            case "SSL_RSA_WITH_RC4_128_SHA": cipher                         = 5; break;
            case "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5": cipher               = 6; break;
            case "SSL_RSA_WITH_IDEA_CBC_SHA": cipher                        = 7; break;
            case "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA": cipher                = 8; break;
            case "SSL_RSA_WITH_DES_CBC_SHA": cipher                         = 9; break;
            case "SSL_RSA_WITH_3DES_EDE_CBC_SHA": cipher                    = 10; break;

            // SSL_ prefixed DH and DHE names give the same codes as their TLS_ counterparts, so
            // callers can use either prefix; the anonymous ones here use the uppercase ANON
            // spelling only.
            case "SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA": cipher             = 0x000B; break;
            case "SSL_DH_DSS_WITH_DES_CBC_SHA": cipher                      = 0x000C; break;
            case "SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA": cipher                 = 0x000D; break;
            case "SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA": cipher             = 0x000E; break;
            case "SSL_DH_RSA_WITH_DES_CBC_SHA": cipher                      = 0x000F; break;
            case "SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA": cipher                 = 0x0010; break;
            case "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA": cipher            = 0x0011; break;
            case "SSL_DHE_DSS_WITH_DES_CBC_SHA": cipher                     = 0x0012; break;
            case "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA": cipher                = 0x0013; break;
            case "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA": cipher            = 0x0014; break;
            case "SSL_DHE_RSA_WITH_DES_CBC_SHA": cipher                     = 0x0015; break;
            case "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA": cipher                = 0x0016; break;
            case "SSL_DH_ANON_EXPORT_WITH_RC4_40_MD5": cipher               = 0x0017; break;
            case "SSL_DH_ANON_WITH_RC4_128_MD5": cipher                     = 0x0018; break;
            case "SSL_DH_ANON_EXPORT_WITH_DES40_CBC_SHA": cipher            = 0x0019; break;
            case "SSL_DH_ANON_WITH_DES_CBC_SHA": cipher                     = 0x001A; break;
            case "SSL_DH_ANON_WITH_3DES_EDE_CBC_SHA": cipher                = 0x001B; break;

            // These FIPS codes sit near the top of the 16-bit range (0xfefe to 0xffe1), apart from
            // the registered blocks above, and are written in lowercase hex.
            case "SSL_RSA_FIPS_WITH_3DES_EDE_CBC_SHA": cipher               = 0xfeff; break;
            case "SSL_RSA_FIPS_WITH_DES_CBC_SHA": cipher                    = 0xfefe; break;
            case "SSL_RSA_OLDFIPS_WITH_3DES_EDE_CBC_SHA": cipher            = 0xffe0; break;
            case "SSL_RSA_OLDFIPS_WITH_DES_CBC_SHA": cipher                 = 0xffe1; break;

            // The FORTEZZA codes 0x001C to 0x001E continue directly after the last DH_anon code
            // 0x001B.
            case "SSL_FORTEZZA_DMS_WITH_NULL_SHA": cipher                   = 0x001C; break;
            case "SSL_FORTEZZA_DMS_WITH_FORTEZZA_CBC_SHA": cipher           = 0x001D; break;
            case "SSL_FORTEZZA_DMS_WITH_RC4_128_SHA": cipher                = 0x001E; break;

            // Version numbers put the major version in the high byte and the minor in the low
            // byte: TLS 1.2 gives 0x303, that is major 3, minor 3, and each later TLS version adds
            // one.
            case "SSL_LIBRARY_VERSION_3_0": cipher                          = 0x300; break;
            case "SSL_LIBRARY_VERSION_TLS_1_0": cipher                      = 0x301; break;
            case "SSL_LIBRARY_VERSION_TLS_1_1": cipher                      = 0x302; break;
            case "SSL_LIBRARY_VERSION_TLS_1_2": cipher                      = 0x303; break;
            case "SSL_LIBRARY_VERSION_TLS_1_3": cipher                      = 0x304; break;
            // SSL 2 does not follow the major/minor byte layout of the entries above; it returns
            // plain 2, the same int as SSL_RSA_WITH_NULL_SHA and SRTP_AES128_CM_HMAC_SHA1_32.
            case "SSL_LIBRARY_VERSION_2": cipher                            = 0x002; break;

            // SRTP protection profiles
            case "SRTP_AES128_CM_HMAC_SHA1_80": cipher                      = 1; break;
            // Profile numbers skip 3 and 4, so the NULL-cipher profiles return 5 and 6.
            case "SRTP_AES128_CM_HMAC_SHA1_32": cipher                      = 2; break;
            case "SRTP_NULL_HMAC_SHA1_80": cipher                           = 5; break;
            case "SRTP_NULL_HMAC_SHA1_32": cipher                           = 6; break;

            // SSL option names and option values
            case "SSL_SECURITY": cipher                                     = 1; break;
            // Option identifiers run from 1 to 17 with no entry that yields 4, and share their
            // numbers with the suite and profile names above, so an option id must not be passed
            // where a suite code is expected.
            case "SSL_SOCKS": cipher                                        = 2; break;
            case "SSL_REQUEST_CERTIFICATE": cipher                          = 3; break;
            case "SSL_HANDSHAKE_AS_CLIENT": cipher                          = 5; break;
            case "SSL_HANDSHAKE_AS_SERVER": cipher                          = 6; break;
            case "SSL_ENABLE_SSL2": cipher                                  = 7; break;
            case "SSL_ENABLE_SSL3": cipher                                  = 8; break;
            case "SSL_NO_CACHE": cipher                                     = 9; break;
            case "SSL_REQUIRE_CERTIFICATE": cipher                          = 10; break;
            case "SSL_ENABLE_FDX": cipher                                   = 11; break;
            case "SSL_V2_COMPATIBLE_HELLO": cipher                          = 12; break;
            case "SSL_ENABLE_TLS": cipher                                   = 13; break;
            case "SSL_ROLLBACK_DETECTION": cipher                           = 14; break;
            case "SSL_NO_STEP_DOWN": cipher                                 = 15; break;
            case "SSL_BYPASS_PKCS11": cipher                                = 16; break;
            case "SSL_NO_LOCKS": cipher                                     = 17; break;

            // Settings for an allow/restrict style option: 0, 1 or 2.
            case "SSL_NOT_ALLOWED": cipher                                  = 0; break;
            case "SSL_ALLOWED": cipher                                      = 1; break;
            case "SSL_RESTRICTED": cipher                                   = 2; break;

            // Settings for the certificate-request option, 0 to 3; SSL_REQUIRE_NEVER returns the
            // same 0 as SSL_NOT_ALLOWED.
            case "SSL_REQUIRE_NEVER": cipher                                = 0; break;
            case "SSL_REQUIRE_ALWAYS": cipher                               = 1; break;
            case "SSL_REQUIRE_FIRST_HANDSHAKE": cipher                      = 2; break;
            case "SSL_REQUIRE_NO_ERROR": cipher                             = 3; break;

            // The only name in the switch that yields a negative number is
            // SSL_SECURITY_STATUS_NOOPT, with -1, so a caller that treats the result as an
            // unsigned 16-bit code must handle this name separately.
            case "SSL_SECURITY_STATUS_NOOPT": cipher                        = -1; break;
            case "SSL_SECURITY_STATUS_OFF": cipher                          = 0; break;
            case "SSL_SECURITY_STATUS_ON_HIGH": cipher                      = 1; break;
            case "SSL_SECURITY_STATUS_ON_LOW": cipher                       = 2; break;

            // Stream and datagram variants return 0 and 1, overlapping the allowed and
            // security-status settings above.
            case "SSL_VARIANT_STREAM": cipher                               = 0; break;
            case "SSL_VARIANT_DATAGRAM": cipher                             = 1; break;

            // 49199 is 0xC02F in decimal (0xC000 is 49152, plus 0x2F is 47), the same code given
            // to TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256. No value is set aside to report a missing
            // name, so a misspelt name silently yields this suite.
            default: cipher                                             = 49199; break;
        }
        // The result is a plain int whose meaning depends on the group the name came from; nothing
        // here records which group matched.
        return cipher;
    }
}
