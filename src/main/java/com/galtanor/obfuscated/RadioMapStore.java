/*
 * Saves and loads a RadioMap as a gzip-compressed binary stream. The stream holds a version int,
 * then the quantity container (each identifier followed by its device quantity), then a link count
 * with each link's id and fingerprint, then a metadata block. The nested codecs are static
 * singletons built in the static initializer, and they call one another through those fields. For
 * that reason, each read method must consume values in exactly the order the matching write
 * produces them. Fingerprints refer to beacons by numeric id through a QuantityContainerCore built
 * from the container, so the container always comes before the links.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RadioMapStore {

	private static final CodecRegistry context;
	private static final RadioMapStore.FingerprintCodec fingerprintCodec;
	private static final RadioMapStore.QuantityMapCodec quantityMapCodec;
	private static final RadioMapStore.IdentifierCodec identifierCodec;
	private static final RadioMapStore.QuantityCodec quantityCodec;
	private static final RadioMapStore.RadioMapCodec radioMapCodec;
	private static final RadioMapStore.MetadataCodec metadataCodec;
	/**
	 * save writes this as the first int and load compares against it, so a file with any other
	 * value is refused before any map data is parsed.
	 */
	private static final int VERSION = 1;

	public RadioMapStore() {
	}

	/**
	 * synchronized serialises load and save calls made on the same store instance. The codecs
	 * themselves are static and shared.
	 */
	public synchronized RadioMap load(File file) throws IOException {
		BinaryReader reader = new BinaryReader(new GZIPInputStream(new FileInputStream(file)));
		int version = reader.readInt();
		if(version != VERSION) {
			throw new RuntimeException("Unsupported binary version");
		} else {
			RadioMap radioMap = radioMapCodec.read(context, reader, RadioMap.class);
			reader.close();
			return radioMap;
		}
	}

	/**
	 * The writer is closed even if encoding throws. It stays null only when opening the file or
	 * the gzip stream failed, and in that case there is nothing to close.
	 */
	public synchronized void save(RadioMap radioMap, File file) throws IOException {
		BinaryWriter writer = null;

		try {
			writer = new BinaryWriter(new GZIPOutputStream(new FileOutputStream(file)));
			writer.writeInt(VERSION);
			radioMapCodec.write(context, writer, radioMap);
		} finally {
			if(writer != null) {
				writer.close();
			}

		}

	}

	static {
		context = new CodecRegistry();
		context.setLenient(true);
		context.register(new CodecRegistry.Registration(new DefaultCodecs()));
		// The codec fields are assigned once, when the class loads, and every RadioMapStore
		// instance shares them.
		fingerprintCodec = new RadioMapStore.FingerprintCodec();
		quantityMapCodec = new RadioMapStore.QuantityMapCodec();
		identifierCodec = new RadioMapStore.IdentifierCodec();
		quantityCodec = new RadioMapStore.QuantityCodec();
		radioMapCodec = new RadioMapStore.RadioMapCodec();
		metadataCodec = new RadioMapStore.MetadataCodec();
	}

	public static class MetadataCodec extends Codec<MonitoredRegions> {

		// The stored identifiers are read past and dropped; no regions are returned.
		public MonitoredRegions read(CodecRegistry context, BinaryReader reader, Class<MonitoredRegions> type) {
			int no = 0;
			Boolean hasGeofences = Boolean.valueOf(reader.readBoolean());
			int i;
			// A true flag is followed by an int count and that many identifiers, each in
			// IdentifierCodec's format.
			if(hasGeofences.booleanValue()) {
				no = reader.readInt();

				for(i = 0; i < no; ++i) {
					RadioMapStore.identifierCodec.read(context, reader, BeaconIdentifier.class);
				}
			}

			return null;
		}

		public void write(CodecRegistry context, BinaryWriter writer, MonitoredRegions m) {
			// Only a false flag is written, whatever m is. This is why RadioMapCodec can pass
			// null, and why saved files always carry an empty metadata block.
			writer.write(false);
		}
	}

	public static class RadioMapCodec extends Codec<RadioMap> {

		public RadioMap read(CodecRegistry context, BinaryReader reader, Class<RadioMap> type) {
			// The container is read first because each fingerprint names its beacons by ids that
			// are resolved through quantityMapCore.
			QuantityContainer quantityMap = RadioMapStore.quantityMapCodec.read(context, reader, QuantityContainer.class);
			QuantityContainerCore quantityMapCore = new QuantityContainerCore(quantityMap);
			int no = reader.readInt();
			HashMap<LinkId, RadioLink> links = new HashMap<>(no);

			LinkId linkId;
			for(int i = 0; i < no; ++i) {
				// The link id is stored twice: once here, as the map key, and again at the end of
				// the fingerprint, where it goes into the RadioLink itself.
				linkId = new LinkId(reader.readInt());
				RadioLink fingerprint = RadioMapStore.fingerprintCodec.read(reader, quantityMapCore);
				links.put(linkId, fingerprint);
			}

			// The metadata is consumed only to advance the stream; its result is not passed to the
			// RadioMap.
			RadioMapStore.metadataCodec.read(context, reader, MonitoredRegions.class);
			return new RadioMap(links, quantityMap);
		}

		public void write(CodecRegistry context, BinaryWriter writer, RadioMap radioMap) {
			RadioMapStore.quantityMapCodec.write(context, writer, radioMap.getPointIndex());
			// The ids written below come from a core built from the container just written. This
			// mirrors read, which builds its lookup from the container it just read.
			QuantityContainerCore quantityMapCore = new QuantityContainerCore(radioMap.getPointIndex());
			writer.writeInt(radioMap.getLinks().size());

			for(Map.Entry<LinkId, RadioLink> entry : radioMap.getLinks().entrySet()) {
				writer.writeInt(entry.getKey().getValue());
				RadioMapStore.fingerprintCodec.write(writer, entry.getValue(), quantityMapCore);
			}

			RadioMapStore.metadataCodec.write(context, writer, null);
		}
	}

	public static class FingerprintCodec extends Codec<RadioLink> {

		public RadioLink read(BinaryReader reader, QuantityContainerCore quantityMapCore) {
			// The per-link layout is the point count, the distance interval, the beacon count, and
			// then, for each beacon, its id, an array length and that many shorts, followed by the
			// link id. For example, one beacon with four values writes the count 1, then the id,
			// then 4, then the four shorts.
			int no = reader.readInt();
			double distanceInterval = reader.readDouble();
			int quantityLength = reader.readInt();
			HashMap<BeaconIdentifier, ScaledShortArray> data = new HashMap<>(quantityLength);

			BeaconIdentifier id;
			for(int i = 0; i < quantityLength; ++i) {
				id = quantityMapCore.getBeacon(new SerializationId(reader.readInt()));
				int number = reader.readInt();
				short[] values = reader.readShortArray(number);
				// The shorts are wrapped exactly as read; write emits getRawValues, so the raw
				// values round-trip unchanged.
				ScaledShortArray ssa = new ScaledShortArray(values);
				data.put(id, ssa);
			}

			LinkId linkId = new LinkId(reader.readInt());
			return new RadioLink(linkId, no, distanceInterval, data);
		}

		public void write(BinaryWriter writer, RadioLink radioLink, QuantityContainerCore quantityMapCore) {
			writer.writeInt(radioLink.getNumberOfPoints());
			writer.write(radioLink.getDistanceInterval());
			writer.writeInt(radioLink.getRadioData().size());

			for(Map.Entry<BeaconIdentifier, ScaledShortArray> entry : radioLink.getRadioData().entrySet()) {
				writer.writeInt(quantityMapCore.getId(entry.getKey()).getUid());
				writer.writeInt(entry.getValue().getRawValues().length);
				writer.write(entry.getValue().getRawValues());
			}

			writer.writeInt(radioLink.getLinkId().getValue());
		}
	}

	public static class QuantityMapCodec extends Codec<QuantityContainer> {

		public QuantityContainer read(CodecRegistry context, BinaryReader reader, Class<QuantityContainer> type) {
			int no = reader.readInt();
			// A LinkedHashMap keeps the beacons in on-disk order, so saving a loaded map writes
			// them back in the same order.
			LinkedHashMap<BeaconIdentifier, Quantity> beacons = new LinkedHashMap<>(no);

			for(int i = 0; i < no; ++i) {
				BeaconIdentifier quantityIdentifier = RadioMapStore.identifierCodec.read(context, reader, null);
				// The identifier is read before its quantity because QuantityCodec casts it to the
				// id class that matches the quantity's own type.
				Quantity generator = RadioMapStore.quantityCodec.read(context, reader, quantityIdentifier);
				beacons.put(quantityIdentifier, generator);
			}

			QuantityContainer quantityMap = new QuantityContainer();
			quantityMap.setBeacons(beacons);
			return quantityMap;
		}

		public void write(CodecRegistry context, BinaryWriter writer, QuantityContainer quantityMap) {
			writer.writeInt(quantityMap.getMap().size());

			for(Map.Entry<BeaconIdentifier, Quantity> entry : quantityMap.getMap().entrySet()) {
				RadioMapStore.identifierCodec.write(context, writer, entry.getKey());
				RadioMapStore.quantityCodec.write(context, writer, entry.getValue());
			}

		}
	}

	public static class QuantityCodec extends Codec<Quantity> {

		/**
		 * Reads four strings in order: model, manufacturer, OS code and type name. The type name
		 * picks the concrete class, and quantityId must be of the matching id class or the cast
		 * throws ClassCastException. UNDEFINED yields null, and that null is stored as the value
		 * for its identifier.
		 */
		public final Quantity read(CodecRegistry context, BinaryReader reader, BeaconIdentifier quantityId) {
			Quantity da = null;
			String model = reader.readString();
			String manufacturer = reader.readString();
			DeviceOs os = DeviceOs.parse(reader.readString());
			QuantityType quantityType = QuantityType.fromName(reader.readString());
			switch(quantityType) {
				case WIFI_2p4GHz:
					da = new Wifi2p4Quantity((Wifi2p4GHzId)quantityId, model, manufacturer, os);
					break;
				case WIFI_5GHz:
					da = new Wifi5Quantity((Wifi5GHzId)quantityId, model, manufacturer, os);
					break;
				case WIFI_GENERIC:
					da = new WifiGenericData((WifiGenericId)quantityId, model, manufacturer, os);
					break;
				case BLE_IBEACON:
					da = new BeaconQuantity((BeaconId)quantityId, model, manufacturer, os);
					break;
				case BLE_SLGENERIC:
					da = new GenericSLBeacon((SLBeaconName)quantityId, model, manufacturer, os);
					break;
				case BLE_GENERIC:
					da = new GenericBeacon((BeaconName)quantityId, model, manufacturer, os);
					break;
				case BLE_SENIONBEACON:
					da = new SenionBeaconQuantity((SenionBeacon)quantityId, model, manufacturer, os);
					break;
				case UNDEFINED:
					da = null;
					break;
				default:
					throw new RuntimeException("unknown quantityType");
			}

			return da;
		}

		public final void write(CodecRegistry context, BinaryWriter writer, Quantity quantityData) {
			writer.write(quantityData.getDeviceModel());
			writer.write(quantityData.getDeviceManufacturer());
			writer.write(quantityData.getDeviceOs().getCode());
			// The quantity's own type name is written here, while the identifier's type name is
			// written separately. On read the two must agree for the casts to succeed.
			writer.write(quantityData.getType().getName());
		}
	}

	public static class IdentifierCodec extends Codec<BeaconIdentifier> {

		private void writeIBeacon(BinaryWriter writer, BeaconId iBeacon) {
			writer.write(iBeacon.getUuidString());
			writer.writeInt(iBeacon.getMajor());
			writer.writeInt(iBeacon.getMinor());
		}

		private void writeBleGeneric(BinaryWriter writer, BeaconName beaconName) {
			writer.write(beaconName.getBeaconName());
		}

		private void writeBleSl(BinaryWriter writer, SLBeaconName slBeaconName) {
			writer.writeInt(slBeaconName.getMajor());
			writer.writeInt(slBeaconName.getMinor());
		}

		private void writeSenionBeacon(BinaryWriter writer, SenionBeacon senionBeacon) {
			// readSenionBeaconIdentifier takes exactly five bytes with no length prefix, so
			// whatever this writes must be exactly those five bytes.
			writer.write(senionBeacon.getId().toBytes());
		}

		private void writeWifi2p4(BinaryWriter writer, Wifi2p4GHzId wifi) {
			writer.write(wifi.getBssid());
		}

		private void writeWifi5(BinaryWriter writer, Wifi5GHzId id) {
			writer.write(id.getBssid());
		}

		private void writeWifiGeneric(BinaryWriter writer, WifiGenericId id) {
			writer.write(id.getBssid());
		}

		private BeaconIdentifier readIBeaconIdentifier(BinaryReader reader) {
			String uuid = reader.readString();
			int major = reader.readInt();
			int minor = reader.readInt();
			return new BeaconId(uuid, Integer.valueOf(major), Integer.valueOf(minor));
		}

		private BeaconIdentifier readBleSlIdentifier(BinaryReader reader) {
			int major = reader.readInt();
			int minor = reader.readInt();
			return new SLBeaconName(major, minor);
		}

		private BeaconIdentifier readBleGenericIdentifier(BinaryReader reader) {
			String name = reader.readString();
			return new BeaconName(name);
		}

		private BeaconIdentifier readSenionBeaconIdentifier(BinaryReader reader) {
			byte[] value = reader.readBytes(5);
			return new SenionBeacon(value);
		}

		private BeaconIdentifier readWifi2p4Identifier(BinaryReader reader) throws SLIndoorLocationException {
			String ssid = reader.readString();
			return new Wifi2p4GHzId(ssid);
		}

		private BeaconIdentifier readWifi5Identifier(BinaryReader reader) throws SLIndoorLocationException {
			String ssid = reader.readString();
			return new Wifi5GHzId(ssid);
		}

		private BeaconIdentifier readWifiGenericIdentifier(BinaryReader reader) throws SLIndoorLocationException {
			String ssid = reader.readString();
			return new WifiGenericId(ssid);
		}

		public BeaconIdentifier read(CodecRegistry context, BinaryReader reader, Class<BeaconIdentifier> type) {
			BeaconIdentifier result = null;
			// The type name decides which payload follows. UNDEFINED consumes nothing more and
			// yields null.
			QuantityType qtype = QuantityType.fromName(reader.readString());

			try {
				switch(qtype) {
					case WIFI_2p4GHz:
						result = this.readWifi2p4Identifier(reader);
						break;
					case WIFI_5GHz:
						result = this.readWifi5Identifier(reader);
						break;
					case WIFI_GENERIC:
						result = this.readWifiGenericIdentifier(reader);
						break;
					case BLE_IBEACON:
						result = this.readIBeaconIdentifier(reader);
						break;
					case BLE_SLGENERIC:
						result = this.readBleSlIdentifier(reader);
						break;
					case BLE_GENERIC:
						result = this.readBleGenericIdentifier(reader);
						break;
					case BLE_SENIONBEACON:
						result = this.readSenionBeaconIdentifier(reader);
						break;
					case UNDEFINED:
						result = null;
						break;
					default:
						throw new RuntimeException("unknown quantityType");
				}
			} catch (SLIndoorLocationException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			return result;
		}

		public void write(CodecRegistry context, BinaryWriter writer, BeaconIdentifier identifier) {
			writer.write(identifier.getType().getName());
			switch(identifier.getType()) {
				case WIFI_2p4GHz:
					this.writeWifi2p4(writer, (Wifi2p4GHzId)identifier);
					break;
				case WIFI_5GHz:
					this.writeWifi5(writer, (Wifi5GHzId)identifier);
					break;
				case WIFI_GENERIC:
					this.writeWifiGeneric(writer, (WifiGenericId)identifier);
					break;
				case BLE_IBEACON:
					this.writeIBeacon(writer, (BeaconId)identifier);
					break;
				case BLE_SLGENERIC:
					this.writeBleSl(writer, (SLBeaconName)identifier);
					break;
				case BLE_GENERIC:
					this.writeBleGeneric(writer, (BeaconName)identifier);
					break;
				case BLE_SENIONBEACON:
					this.writeSenionBeacon(writer, (SenionBeacon)identifier);
					break;
				// UNDEFINED and any unlisted type write only the type name. For UNDEFINED this
				// matches read, which expects no payload.
				default:
					break;
			}

		}
	}
}
