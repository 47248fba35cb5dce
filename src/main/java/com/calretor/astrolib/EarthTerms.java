package com.calretor.astrolib;

/**
 * The VSOP87 series of the Earth's heliocentric ecliptic longitude (L0 to L5), latitude (B0 to
 * B5) and radius vector (R0 to R5), as abridged in Meeus, Astronomical Algorithms, Appendix III.
 * Each row is A, B, C of a term A cos(B + C tau), A in units of 1e-8 radian or AU, tau in Julian
 * millennia from J2000. The series the appendix lacks have no rows.
 */
public class EarthTerms {

	/**
	 * Earth.calcLoc reads series ltype * 6 + k, so the order is L0..L5, B0..B5, R0..R5.
	 */
	public static final VsopTerms EarthTerms[] = {
			// L0
			new VsopTerms(
					new VsopSet(175347046.0, 0, 0),
					new VsopSet(3341656.0, 4.6692568, 6283.0758500),
					new VsopSet(34894.0, 4.62610, 12566.15170),
					new VsopSet(3497.0, 2.7441, 5753.3849),
					new VsopSet(3418.0, 2.8289, 3.5231),
					new VsopSet(3136.0, 3.6277, 77713.7715),
					new VsopSet(2676.0, 4.4181, 7860.4194),
					new VsopSet(2343.0, 6.1352, 3930.2097),
					new VsopSet(1324.0, 0.7425, 11506.7698),
					new VsopSet(1273.0, 2.0371, 529.6910),
					new VsopSet(1199.0, 1.1096, 1577.3435),
					new VsopSet(990.0, 5.233, 5884.927),
					new VsopSet(902.0, 2.045, 26.298),
					new VsopSet(857.0, 3.508, 398.149),
					new VsopSet(780.0, 1.179, 5223.694),
					new VsopSet(753.0, 2.533, 5507.553),
					new VsopSet(505.0, 4.583, 18849.228),
					new VsopSet(492.0, 4.205, 775.523),
					new VsopSet(357.0, 2.920, 0.067),
					new VsopSet(317.0, 5.849, 11790.629),
					new VsopSet(284.0, 1.899, 796.298),
					new VsopSet(271.0, 0.315, 10977.079),
					new VsopSet(243.0, 0.345, 5486.778),
					new VsopSet(206.0, 4.806, 2544.314),
					new VsopSet(205.0, 1.869, 5573.143),
					new VsopSet(202.0, 2.458, 6069.777),
					new VsopSet(156.0, 0.833, 213.299),
					new VsopSet(132.0, 3.411, 2942.463),
					new VsopSet(126.0, 1.083, 20.775),
					new VsopSet(115.0, 0.645, 0.980),
					new VsopSet(103.0, 0.636, 4694.003),
					new VsopSet(102.0, 0.976, 15720.839),
					new VsopSet(102.0, 4.267, 7.114),
					new VsopSet(99.0, 6.21, 2146.17),
					new VsopSet(98.0, 0.68, 155.42),
					new VsopSet(86.0, 5.98, 161000.69),
					new VsopSet(85.0, 1.30, 6275.96),
					new VsopSet(85.0, 3.67, 71430.70),
					new VsopSet(80.0, 1.81, 17260.15),
					new VsopSet(79.0, 3.04, 12036.46),
					new VsopSet(75.0, 1.76, 5088.63),
					new VsopSet(74.0, 3.50, 3154.69),
					new VsopSet(74.0, 4.68, 801.82),
					new VsopSet(70.0, 0.83, 9437.76),
					new VsopSet(62.0, 3.98, 8827.39),
					new VsopSet(61.0, 1.82, 7084.90),
					new VsopSet(57.0, 2.78, 6286.60),
					new VsopSet(56.0, 4.39, 14143.50),
					new VsopSet(56.0, 3.47, 6279.55),
					new VsopSet(52.0, 0.19, 12139.55),
					new VsopSet(52.0, 1.33, 1748.02),
					new VsopSet(51.0, 0.28, 5856.48),
					new VsopSet(49.0, 0.49, 1194.45),
					new VsopSet(41.0, 5.37, 8429.24),
					new VsopSet(41.0, 2.40, 19651.05),
					new VsopSet(39.0, 6.17, 10447.39),
					new VsopSet(37.0, 6.04, 10213.29),
					new VsopSet(37.0, 2.57, 1059.38),
					new VsopSet(36.0, 1.71, 2352.87),
					new VsopSet(36.0, 1.78, 6812.77),
					new VsopSet(33.0, 0.59, 17789.85),
					new VsopSet(30.0, 0.44, 83996.85),
					new VsopSet(30.0, 2.74, 1349.87),
					new VsopSet(25.0, 3.16, 4690.48)
			),

			// L1
			new VsopTerms(
					new VsopSet(628331966747.0, 0, 0),
					new VsopSet(206059.0, 2.678235, 6283.075850),
					new VsopSet(4303.0, 2.6351, 12566.1517),
					new VsopSet(425.0, 1.590, 3.523),
					new VsopSet(119.0, 5.796, 26.298),
					new VsopSet(109.0, 2.966, 1577.344),
					new VsopSet(93.0, 2.59, 18849.23),
					new VsopSet(72.0, 1.14, 529.69),
					new VsopSet(68.0, 1.87, 398.15),
					new VsopSet(67.0, 4.41, 5507.55),
					new VsopSet(59.0, 2.89, 5223.69),
					new VsopSet(56.0, 2.17, 155.42),
					new VsopSet(45.0, 0.40, 796.30),
					new VsopSet(36.0, 0.47, 775.52),
					new VsopSet(29.0, 2.65, 7.11),
					new VsopSet(21.0, 5.34, 0.98),
					new VsopSet(19.0, 1.85, 5486.78),
					new VsopSet(19.0, 4.97, 213.30),
					new VsopSet(17.0, 2.99, 6275.96),
					new VsopSet(16.0, 0.03, 2544.31),
					new VsopSet(16.0, 1.43, 2146.17),
					new VsopSet(15.0, 1.21, 10977.08),
					new VsopSet(12.0, 2.83, 1748.02),
					new VsopSet(12.0, 3.26, 5088.63),
					new VsopSet(12.0, 5.27, 1194.45),
					new VsopSet(12.0, 2.08, 4694.00),
					new VsopSet(11.0, 0.77, 553.57),
					new VsopSet(10.0, 1.30, 6286.60),
					new VsopSet(10.0, 4.24, 1349.87),
					new VsopSet(9.0, 2.70, 242.73),
					new VsopSet(9.0, 5.64, 951.72),
					new VsopSet(8.0, 5.30, 2352.87),
					new VsopSet(6.0, 2.65, 9437.76),
					new VsopSet(6.0, 4.67, 4690.48)
			),

			// L2
			new VsopTerms(
					new VsopSet(52919.0, 0, 0),
					new VsopSet(8720.0, 1.0721, 6283.0758),
					new VsopSet(309.0, 0.867, 12566.152),
					new VsopSet(27.0, 0.05, 3.52),
					new VsopSet(16.0, 5.19, 26.30),
					new VsopSet(16.0, 3.68, 155.42),
					new VsopSet(10.0, 0.76, 18849.23),
					new VsopSet(9.0, 2.06, 77713.77),
					new VsopSet(7.0, 0.83, 775.52),
					new VsopSet(5.0, 4.66, 1577.34),
					new VsopSet(4.0, 1.03, 7.11),
					new VsopSet(4.0, 3.44, 5573.14),
					new VsopSet(3.0, 5.14, 796.30),
					new VsopSet(3.0, 6.05, 5507.55),
					new VsopSet(3.0, 1.19, 242.73),
					new VsopSet(3.0, 6.12, 529.69),
					new VsopSet(3.0, 0.31, 398.15),
					new VsopSet(3.0, 2.28, 553.57),
					new VsopSet(2.0, 4.38, 5223.69),
					new VsopSet(2.0, 3.75, 0.98)
			),

			// L3
			new VsopTerms(
					new VsopSet(289.0, 5.844, 6283.076),
					new VsopSet(35.0, 0, 0),
					new VsopSet(17.0, 5.49, 12566.15),
					new VsopSet(3.0, 5.20, 155.42),
					new VsopSet(1.0, 4.72, 3.52),
					new VsopSet(1.0, 5.30, 18849.23),
					new VsopSet(1.0, 5.97, 242.73)
			),

			// L4
			new VsopTerms(
					new VsopSet(114.0, 3.142, 0),
					new VsopSet(8.0, 4.13, 6283.08),
					new VsopSet(1.0, 3.84, 12566.15)
			),

			// L5
			new VsopTerms(
					new VsopSet(1.0, 3.14, 0)
			),

			// B0
			new VsopTerms(
					new VsopSet(280.0, 3.199, 84334.662),
					new VsopSet(102.0, 5.422, 5507.553),
					new VsopSet(80.0, 3.88, 5223.69),
					new VsopSet(44.0, 3.70, 2352.87),
					new VsopSet(32.0, 4.00, 1577.34)
			),

			// B1
			new VsopTerms(
					new VsopSet(9.0, 3.90, 5507.55),
					new VsopSet(6.0, 1.73, 5223.69)
			),

			// B2
			new VsopTerms(),

			// B3
			new VsopTerms(),

			// B4
			new VsopTerms(),

			// B5
			new VsopTerms(),

			// R0
			new VsopTerms(
					new VsopSet(100013989.0, 0, 0),
					new VsopSet(1670700.0, 3.0984635, 6283.0758500),
					new VsopSet(13956.0, 3.05525, 12566.15170),
					new VsopSet(3084.0, 5.1985, 77713.7715),
					new VsopSet(1628.0, 1.1739, 5753.3849),
					new VsopSet(1576.0, 2.8469, 7860.4194),
					new VsopSet(925.0, 5.453, 11506.770),
					new VsopSet(542.0, 4.564, 3930.210),
					new VsopSet(472.0, 3.661, 5884.927),
					new VsopSet(346.0, 0.964, 5507.553),
					new VsopSet(329.0, 5.900, 5223.694),
					new VsopSet(307.0, 0.299, 5573.143),
					new VsopSet(243.0, 4.273, 11790.629),
					new VsopSet(212.0, 5.847, 1577.344),
					new VsopSet(186.0, 5.022, 10977.079),
					new VsopSet(175.0, 3.012, 18849.228),
					new VsopSet(110.0, 5.055, 5486.778),
					new VsopSet(98.0, 0.89, 6069.78),
					new VsopSet(86.0, 5.69, 15720.84),
					new VsopSet(86.0, 1.27, 161000.69),
					new VsopSet(65.0, 0.27, 17260.15),
					new VsopSet(63.0, 0.92, 529.69),
					new VsopSet(57.0, 2.01, 83996.85),
					new VsopSet(56.0, 5.24, 71430.70),
					new VsopSet(49.0, 3.25, 2544.31),
					new VsopSet(47.0, 2.58, 775.52),
					new VsopSet(45.0, 5.54, 9437.76),
					new VsopSet(43.0, 6.01, 6275.96),
					new VsopSet(39.0, 5.36, 4694.00),
					new VsopSet(38.0, 2.39, 8827.39),
					new VsopSet(37.0, 0.83, 19651.05),
					new VsopSet(37.0, 4.90, 12139.55),
					new VsopSet(36.0, 1.67, 12036.46),
					new VsopSet(35.0, 1.84, 2942.46),
					new VsopSet(33.0, 0.24, 7084.90),
					new VsopSet(32.0, 0.18, 5088.63),
					new VsopSet(32.0, 1.78, 398.15),
					new VsopSet(28.0, 1.21, 6286.60),
					new VsopSet(28.0, 1.90, 6279.55),
					new VsopSet(26.0, 4.59, 10447.39)
			),

			// R1
			new VsopTerms(
					new VsopSet(103019.0, 1.107490, 6283.075850),
					new VsopSet(1721.0, 1.0644, 12566.1517),
					new VsopSet(702.0, 3.142, 0),
					new VsopSet(32.0, 1.02, 18849.23),
					new VsopSet(31.0, 2.84, 5507.55),
					new VsopSet(25.0, 1.32, 5223.69),
					new VsopSet(18.0, 1.42, 1577.34),
					new VsopSet(10.0, 5.91, 10977.08),
					new VsopSet(9.0, 1.42, 6275.96),
					new VsopSet(9.0, 0.27, 5486.78)
			),

			// R2
			new VsopTerms(
					new VsopSet(4359.0, 5.7846, 6283.0758),
					new VsopSet(124.0, 5.579, 12566.152),
					new VsopSet(12.0, 3.14, 0),
					new VsopSet(9.0, 3.63, 77713.77),
					new VsopSet(6.0, 1.87, 5573.14),
					new VsopSet(3.0, 5.47, 18849.23)
			),

			// R3
			new VsopTerms(
					new VsopSet(145.0, 4.273, 6283.076),
					new VsopSet(7.0, 3.92, 12566.15)
			),

			// R4
			new VsopTerms(
					new VsopSet(4.0, 2.56, 6283.08)
			),

			// R5
			new VsopTerms()
	};
}
