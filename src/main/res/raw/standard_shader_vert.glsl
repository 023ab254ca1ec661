// Batched sprites: positions are already in world space, u_MVPMatrix = projection * view.
uniform mat4 u_MVPMatrix;
attribute vec4 a_Position;
attribute vec4 a_Color;
attribute vec2 a_TexCoordinateAtlas;
varying vec4 v_Color;
varying vec2 v_TexCoordinateAtlas;

void main()
{
    v_Color = a_Color;
    v_TexCoordinateAtlas = a_TexCoordinateAtlas;
    gl_Position = u_MVPMatrix * a_Position;
}
