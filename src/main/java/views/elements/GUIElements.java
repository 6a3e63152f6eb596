/*
 * Lists the element kinds a MinView can show; each constant's create builds a fresh element for
 * the given peer. The order of the Peer keys passed to each element sets the order of the values
 * array its setValues and divide receive, so overridden methods index into that array by key
 * position. Some kinds are wrapped with a config button by ElementFactory.
 */
package views.elements;

import views.MinView;
import views.elements.comp.ElementFactory;

import yacy.Peer;

public enum GUIElements implements Creatable {

	CONNECTED {
		@Override
		public Element create(Peer peer) {
			return new SimpleElement(MinView.loc.get("connected_d", "Connection status"), 0, "%s", null, -1, Peer.BLN_IS_CONNECTED);
		}
	},
	RAM_CACHE {
		@Override
		public Element create(Peer peer) {
			return ElementFactory.createElementPlusButtons(new ProgressElement(
				MinView.loc.get("ram_cache_d", "RAM Cache"), 0, true, 0.9, "%,d / %,d Words", 0, Peer.INT_GET_RAM_CACHE_NOW, Peer.INT_GET_RAM_CACHE_SIZE) {

				@Override
				protected double divide(final Object... values) {
					// The values follow the key order, so values[0] is the current cache and
					// values[1] the cache size; for example, 900 of 1000 gives 0.9, and with
					// stringStart 0 the label shows "900 / 1,000 Words".
					final int divisor = (Integer)values[1], divident = (Integer)values[0];
					return (double)divident / (double)divisor;
				}
			},
			ElementFactory.createConfigButton("wordCacheMaxCount", "Change max RAM setting for next start",
											  "Enter new max. RAM cache size", null, 0, 0, "%s", peer)
			);
		}
	},
	HOST {
		@Override
		public Element create(Peer peer) {
			return new SimpleElement(MinView.loc.get("host_d", "Host"), 0, "%s @ %s:%d", null, -1, Peer.OBJ_GET_USER, Peer.OBJ_GET_HOST, Peer.INT_GET_PORT);
		}
	},
	PEER {
		@Override
		public Element create(Peer peer) {
			return ElementFactory.createElementPlusButtons(
				new SimpleElement(MinView.loc.get("peer_d", "Peer"), 0, "%s (%s)", "Peer-Type: %s", 2, Peer.OBJ_GET_NAME, Peer.OBJ_GET_HASH, Peer.OBJ_GET_TYPE) {
					
					@Override
					public void setValues(Object... values) throws ClassCastException {
						super.setValues(values);
						// values[2] is the third key, the peer type, and it picks the foreground
						// color from MinView.peerTypeColors.
						jc.setForeground(MinView.peerTypeColors.get(values[2]));
					}
				},
				ElementFactory.createConfigButton("peerName", "Change peer name",
											  "Enter new peer name", null, 0, 0, null, peer)
			);
		}
	},
	LINKS_WORDS {
		@Override
		public Element create(Peer peer) {
			final String[] des = {"Links:","Words:"};
			final String tt = "Global %s %,d";
			return new MultiElement(MinView.loc.get("links_words_d", "Database"),
				false,
				new SimpleElement(des[0], 0, "%,d", null, -1, Peer.LNG_GET_LINKS, Peer.LNG_GET_LINKS_I),
				new SimpleElement(des[1], 0, "%,d", null, -1, Peer.LNG_GET_WORDS, Peer.LNG_GET_WORDS_I)) {
				
				@Override
				public void setValues(final Object... values) {
					super.setValues(values);
					for(int i=0 ; i < elements.length ; i++) {
						// The MultiElement concatenates its children's keys, giving the values
						// LINKS, LINKS_I, WORDS, WORDS_I, so i*2+1 picks each child's second
						// value; its first entry gives a tooltip such as "Global Links: 1,234".
						final String tt0 = String.format(tt, des[i], ((Long[])values[i*2+1])[0]);
						elements[i].getElement().setToolTipText(tt0);
						descriptions[i].setToolTipText(tt0);
					}
				}
			};
		}
	},
	MEMORY {
		@Override
		public Element create(Peer peer) {
			return ElementFactory.createElementPlusButtons(
				new ProgressElement(MinView.loc.get("memory_d", "Memory"), 0, true, 0.9, "%,d / %,d MB", 1, Peer.INT_GET_MEMORY_MAX_MB, Peer.LNG_GET_MEMORY_FREE, Peer.LNG_GET_MEMORY_MAX, Peer.LNG_GET_MEMORY_TOTAL) {

				@Override
				public void setValues(final Object... values) {
					super.setValues(values);
					progress.setToolTipText(String.format("RAM free: %,d MB", ((Long)values[1] / (1024*1024))));
					// The keys give MEMORY_MAX_MB, FREE, MAX, TOTAL; used memory is total minus
					// free, in MB. For example, total 512 MB, free 128 MB and max 1024 MB give
					// "384 / 1,024 MB", replacing the label text set by super.setValues.
					label.setText(String.format(format, ((Long)values[3] - (Long)values[1]) / (1024*1024), (Long)values[2] / (1024*1024)));
				}

				@Override
				protected double divide(final Object... values) {
					// The same used-over-max ratio, so the example above fills the bar to 0.375.
					return (double)((Long)values[3]-(Long)values[1]) / ((Long)values[2]).doubleValue();
				}
			},
			ElementFactory.createConfigButton("javastart_Xmx", "Change max RAM setting for next start",
											  "Enter new RAM setting for next start in MB", null, 3, 1, "Xmx%sm", peer));
		}
	},
	VERSION {
		@Override
		public Element create(Peer peer) {
			return new SimpleElement(MinView.loc.get("version_d", "Version"), 0, "%d/%s", null, -1, Peer.INT_GET_SVN_VERSION, Peer.OBJ_GET_RELEASE_VERSION);
		}
	},
	PPM {
		@Override
		public Element create(Peer peer) {
			return new PPMElement(MinView.loc.get("ppm_d", "PPM"));
		}
	},
	QUEUES {
		@Override
		public Element create(Peer peer) {
			return new QueuesElement(MinView.loc.get("queues_d", "Queues"), peer, true, true);
		}	
	};	
}
