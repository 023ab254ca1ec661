// Sheet art: red is the paper shade, green above red marks the parts of light 1, blue above red
// those of light 2 (lights on a tree, sirens, roofs, patterns). Grey art is plainly tinted.
precision mediump float;
uniform sampler2D u_Texture1;
varying vec4 v_Color;
varying vec2 v_TexCoordinateAtlas;
varying vec4 v_ColorLight;
varying vec4 v_ColorLight2;
varying vec2 v_ColorLightPercs;

void main()
{
    vec4 t = texture2D(u_Texture1, v_TexCoordinateAtlas);
    float m1 = clamp(t.g - t.r, 0.0, 1.0);
    float m2 = clamp(t.b - t.r, 0.0, 1.0);
    vec3 plain = t.rgb * v_Color.rgb;
    vec3 lit = t.r * v_Color.rgb + m1 * v_ColorLight.rgb + m2 * v_ColorLight2.rgb;
    float on = max(v_ColorLightPercs.x * step(0.001, m1), v_ColorLightPercs.y * step(0.001, m2));
    gl_FragColor = vec4(mix(plain, lit, on), t.a) * v_Color.a;
}
