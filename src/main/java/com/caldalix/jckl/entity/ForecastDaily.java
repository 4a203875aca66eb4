/*
 * Holds one daily weather forecast as nested beans that are filled through setters and read
 * through getters, with no validation or copying. The top level groups air quality, precipitation
 * probability, sunrise and sunset, temperature, weather and wind, plus a publish time and a
 * status. Most sections pair an int status with a value list. Temperature, weather, wind direction
 * and wind speed all reuse SunRiseSetBean.ValueBean, so each of their values is a from/to string
 * pair. Air quality values are integers and precipitation values are strings.
 */
package com.caldalix.jckl.entity;

import java.util.List;

/**
 * 每日天气预报数据
 */
public class ForecastDaily {

    /**
     * Air quality section; it is null until setAqi is called, so callers must check it before
     * reading its fields.
     */
    private AqiBean aqi;
    private PrecipitationProbabilityBean precipitationProbability;
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String pubTime;
    /**
     * Defaults to 0 when never set; the class gives no meaning to particular values.
     */
    private int status;
    private SunRiseSetBean sunRiseSet;
    /**
     * Temperature section whose value list holds from/to string pairs and whose unit is a separate
     * string.
     */
    private TemperatureBean temperature;
    private WeatherBean weather;
    private WindBean wind;

    /**
     * Returns the stored reference itself, so changes made through it are seen by every other
     * holder of this forecast.
     */
    public AqiBean getAqi() {
        return aqi;
    }

    public PrecipitationProbabilityBean getPrecipitationProbability() {
        return precipitationProbability;
    }

    public String getPubTime() {
        return pubTime;
    }

    public int getStatus() {
        return status;
    }

    public SunRiseSetBean getSunRiseSet() {
        return sunRiseSet;
    }

    public TemperatureBean getTemperature() {
        return temperature;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    public WindBean getWind() {
        return wind;
    }

    /**
     * Setters accept any value including null and overwrite the previous section without merging.
     */
    public void setAqi(AqiBean aqi) {
        this.aqi = aqi;
    }

    public void setPrecipitationProbability(PrecipitationProbabilityBean precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSunRiseSet(SunRiseSetBean sunRiseSet) {
        this.sunRiseSet = sunRiseSet;
    }

    public void setTemperature(TemperatureBean temperature) {
        this.temperature = temperature;
    }

    public void setWeather(WeatherBean weather) {
        this.weather = weather;
    }

    public void setWind(WindBean wind) {
        this.wind = wind;
    }

    /**
     * Air quality section: brand information, its own publish time and status, and a list of
     * integer readings.
     */
    public static class AqiBean {

        private BrandInfoBean brandInfo;
        private String pubTime;
        private int status;
        /**
         * Elements are boxed Integers; unboxing a null element to int throws NullPointerException.
         */
        private List<Integer> value;

        public BrandInfoBean getBrandInfo() {
            return brandInfo;
        }

        public String getPubTime() {
            return pubTime;
        }

        public int getStatus() {
            return status;
        }

        public List<Integer> getValue() {
            return value;
        }

        public void setBrandInfo(BrandInfoBean brandInfo) {
            this.brandInfo = brandInfo;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setValue(List<Integer> value) {
            this.value = value;
        }

        /**
         * Wraps a list of brand entries, each with id, logo, names and url strings.
         */
        public static class BrandInfoBean {
            private List<BrandsBean> brands;

            public List<BrandsBean> getBrands() {
                return brands;
            }

            public void setBrands(List<BrandsBean> brands) {
                this.brands = brands;
            }

            public static class BrandsBean {

                private String brandId;
                private String logo;
                private NamesBean names;
                private String url;

                public String getBrandId() {
                    return brandId;
                }

                public String getLogo() {
                    return logo;
                }

                public NamesBean getNames() {
                    return names;
                }

                public String getUrl() {
                    return url;
                }

                public void setBrandId(String brandId) {
                    this.brandId = brandId;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public void setNames(NamesBean names) {
                    this.names = names;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                /**
                 * Holds one name per locale; the getters keep the field names as they stand, for
                 * example getZh_CN.
                 */
                public static class NamesBean {

                    private String en_US;
                    private String zh_CN;
                    private String zh_TW;

                    public String getEn_US() {
                        return en_US;
                    }

                    public String getZh_CN() {
                        return zh_CN;
                    }

                    public String getZh_TW() {
                        return zh_TW;
                    }

                    public void setEn_US(String en_US) {
                        this.en_US = en_US;
                    }

                    public void setZh_CN(String zh_CN) {
                        this.zh_CN = zh_CN;
                    }

                    public void setZh_TW(String zh_TW) {
                        this.zh_TW = zh_TW;
                    }
                }
            }
        }
    }

    /**
     * Precipitation probability values are strings, not numbers, so any arithmetic on them needs
     * parsing first.
     */
    public static class PrecipitationProbabilityBean {

        private int status;
        private List<String> value;

        public int getStatus() {
            return status;
        }

        public List<String> getValue() {
            return value;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }

    /**
     * Sunrise and sunset section whose entries are from/to string pairs.
     */
    public static class SunRiseSetBean {

        private int status;
        private List<ValueBean> value;

        public int getStatus() {
            return status;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setValue(List<ValueBean> value) {
            this.value = value;
        }

        /**
         * Shared pair type: TemperatureBean, WeatherBean, DirectionBean and SpeedBean also store
         * their values as lists of this class, so changing it changes all five sections.
         */
        public static class ValueBean {

            private String from;
            private String to;

            public String getFrom() {
                return from;
            }

            public String getTo() {
                return to;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public void setTo(String to) {
                this.to = to;
            }
        }
    }

    public static class TemperatureBean {

        private int status;
        private String unit;
        /**
         * Each entry is a from/to string pair; the single unit string covers the whole list.
         */
        private List<SunRiseSetBean.ValueBean> value;

        public int getStatus() {
            return status;
        }

        public String getUnit() {
            return unit;
        }

        public List<SunRiseSetBean.ValueBean> getValue() {
            return value;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setValue(List<SunRiseSetBean.ValueBean> value) {
            this.value = value;
        }
    }

    /**
     * Weather section with a status and from/to pairs but no unit field, unlike temperature and
     * wind.
     */
    public static class WeatherBean {

        private int status;
        private List<SunRiseSetBean.ValueBean> value;

        public int getStatus() {
            return status;
        }

        public List<SunRiseSetBean.ValueBean> getValue() {
            return value;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setValue(List<SunRiseSetBean.ValueBean> value) {
            this.value = value;
        }
    }

    /**
     * Wind section split into direction and speed, each with its own status, unit and from/to
     * value list; either part may be null if never set.
     */
    public static class WindBean {

        private DirectionBean direction;
        private SpeedBean speed;

        public DirectionBean getDirection() {
            return direction;
        }

        public SpeedBean getSpeed() {
            return speed;
        }

        public void setDirection(DirectionBean direction) {
            this.direction = direction;
        }

        public void setSpeed(SpeedBean speed) {
            this.speed = speed;
        }

        /**
         * Direction values and speed values are separate lists; nothing here checks that they have
         * the same length.
         */
        public static class DirectionBean {

            private int status;
            private String unit;
            private List<SunRiseSetBean.ValueBean> value;

            public int getStatus() {
                return status;
            }

            public String getUnit() {
                return unit;
            }

            public List<SunRiseSetBean.ValueBean> getValue() {
                return value;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setValue(List<SunRiseSetBean.ValueBean> value) {
                this.value = value;
            }
        }

        /**
         * Same shape as DirectionBean: an int status, a unit string and from/to pairs.
         */
        public static class SpeedBean {

            private int status;
            private String unit;
            private List<SunRiseSetBean.ValueBean> value;

            public int getStatus() {
                return status;
            }

            public String getUnit() {
                return unit;
            }

            public List<SunRiseSetBean.ValueBean> getValue() {
                return value;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            /**
             * Stores the given list as is, so a later change to that list also changes this bean.
             */
            public void setValue(List<SunRiseSetBean.ValueBean> value) {
                this.value = value;
            }
        }
    }
}
